/*
 * Names the three stages of a finger stroke: down, move and up.
 */
package com.belderel.recs;

public enum FingerStrokeType {
	FINGER_DOWN, FINGER_MOVE, FINGER_UP
}
