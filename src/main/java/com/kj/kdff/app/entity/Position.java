/*
 * Pairs a StafferPosition with a StipplePosition; either may be null when not set, and neither is
 * checked against the other.
 */
package com.kj.kdff.app.entity;

public class Position {

	private StafferPosition Staffer;
	private StipplePosition Stipple;

	public StafferPosition getStaffer() {
		return Staffer;
	}

	public void setStaffer(StafferPosition staffer) {
		Staffer = staffer;
	}

	public StipplePosition getStipple() {
		return Stipple;
	}

	public void setStipple(StipplePosition stipple) {
		Stipple = stipple;
	}
	
}
