package com.ralrazo;

import com.squareup.timessquare.CalendarCellView;

import java.util.Date;

/**
 * Callback that lets a caller style one calendar cell view for its date.
 */
public interface CalendarCellDecorator {
  public void decorate(CalendarCellView cellView, Date date);
}
