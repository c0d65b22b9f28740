/*
 * Declares four constants, from doing nothing to ending a drag, with no fields or methods.
 */
package drabenor;

public enum CanvasCallback {
	DONOTHING, BLOCK, START_DRAG, END_DRAG;
}
