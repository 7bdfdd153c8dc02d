/*
 * Marks one third-party account tile of a space by its type code and whether it is bound.
 */
package com.valvitor.api.data.space;

import java.io.Serializable;

/**
 * A third-party account tile of a space: type 1-3 bound Weibo/QQ/WeChat, 4-6 the unbound ones.
 */
public class SpaceThirdPartyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private boolean bind;

	/**
	 * Leaves bind false; the two-argument form sets it explicitly.
	 */
	public SpaceThirdPartyInfo(int type) {
		this(type, false);
	}

	public SpaceThirdPartyInfo(int type, boolean bind) {
		this.type = type;
		this.bind = bind;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}
}
