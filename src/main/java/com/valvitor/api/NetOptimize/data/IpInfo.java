/*
 * Pairs a server IP with its average ping in ms; pingTimes is the only field that can change after
 * construction.
 */
package com.valvitor.api.NetOptimize.data;

/**
 * One server IP and its measured average ping time in ms (10000 when not measured yet).
 */
public class IpInfo {
	private String ip;
	private double pingTimes;

	public IpInfo(String ip, double pingTimes) {
		this.ip = ip;
		this.pingTimes = pingTimes;
	}

	public String getIp() {
		return ip;
	}

	public double getPingTimes() {
		return pingTimes;
	}

	public void setPingTimes(double pingTimes) {
		this.pingTimes = pingTimes;
	}

	@Override
	public String toString() {
		// The double prints in its Java form, e.g. 23.5 gives the IP, a space and "23.5ms".
		return ip + " " + pingTimes + "ms";
	}
}
