/*
 * A comparator that orders cities only by the first letter of their spelling, ignoring case.
 * Cities with the same first letter compare equal, "@" sorts before all others and "#" after all
 * others.
 */
package com.syrevex.hotel.utils;

import com.syrevex.hotel.model.City;

import java.util.Comparator;

/**
 * 用于两个拼音之间比较
 */
public class PinyinComparator implements Comparator<City> {
    /**
     * 判断是否city为“@”开头的信息
     * 判断是否city为“#”开头的信息
     * 判断是否city不为“@”或“#”开头的信息
     * <p/>
     * 不为空的情况下，拼音存储信息首字母相同的为同一类，不同为不同的类，@”或“#”最前
     */
    @Override
    public int compare(City o1, City o2) {
        int result = 1;
        try {
            // Equal first letters return 0, so a stable sort keeps such cities in their input
            // order.
            if (o1.getSpelling().substring(0, 1).toUpperCase().equals(o2.getSpelling().substring(0, 1).toUpperCase())) {
                result = 0;
            } else if (o1.getSpelling().substring(0, 1).toUpperCase().equals("@") || o2.getSpelling().substring(0, 1).toUpperCase().equals("#")) {
                result = -1;
            } else if (o1.getSpelling().substring(0, 1).toUpperCase().equals("#") || o2.getSpelling().substring(0, 1).toUpperCase().equals("@")) {
                result = 1;
            } else {
                result = o1.getSpelling().substring(0, 1).toUpperCase().compareTo(o2.getSpelling().substring(0, 1).toUpperCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

}
