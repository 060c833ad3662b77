/*
 * Holds one flight leg as plain text: a flight label plus the airport, city and time at the
 * departure end and at the arrival end, each with a matching getter and setter and no checks or
 * conversion.
 */
package com.torvara.android.model.honeymoon;

import unnamed.BaseModel;

public class FlightModel extends BaseModel {
	/**
	 * None of the seven fields has an initializer, so each getter returns null until its setter
	 * runs; times stay strings, so any ordering or arithmetic on them is left to callers.
	 */
	private String flight;
	private String sourceAirport;
	private String sourceCity;
	private String sourceTime;
	private String targetAirport;
	private String targetCity;
	private String targetTime;
	public String getFlight() {
		return flight;
	}
	public void setFlight(String flight) {
		this.flight = flight;
	}
	public String getSourceAirport() {
		return sourceAirport;
	}
	public void setSourceAirport(String sourceAirport) {
		this.sourceAirport = sourceAirport;
	}
	public String getSourceCity() {
		return sourceCity;
	}
	public void setSourceCity(String sourceCity) {
		this.sourceCity = sourceCity;
	}
	public String getSourceTime() {
		return sourceTime;
	}
	public void setSourceTime(String sourceTime) {
		this.sourceTime = sourceTime;
	}
	public String getTargetAirport() {
		return targetAirport;
	}
	public void setTargetAirport(String targetAirport) {
		this.targetAirport = targetAirport;
	}
	public String getTargetCity() {
		return targetCity;
	}
	public void setTargetCity(String targetCity) {
		this.targetCity = targetCity;
	}
	public String getTargetTime() {
		return targetTime;
	}
	public void setTargetTime(String targetTime) {
		this.targetTime = targetTime;
	}
	

}
