/*
 * Stand-in for android.support.v8.renderscript.Element of the support renderscript-v8 library (not
 * served by any registry): the cell type of an Allocation; the stand-in only knows ARGB pixels.
 */
package android.support.v8.renderscript;

public class Element {

	Element() {
	}
}
