/*
 * Serializable account record pairing an account number with three BigDecimal cash amounts; the
 * accessors apply no defaults, arithmetic or checks, so any amount may be null.
 */
package com.company.seektrain.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CompanyAcct extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -2423251533302391170L;
	private String acctNo;
	/**
	 * BigDecimal keeps exact decimal amounts; compare values with compareTo, since equals also
	 * compares scale (1.0 and 1.00 are not equal).
	 */
	private BigDecimal factCash;
	private BigDecimal incomeCash;
	private BigDecimal expendCash;

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public BigDecimal getFactCash() {
		return factCash;
	}

	public void setFactCash(BigDecimal factCash) {
		this.factCash = factCash;
	}

	public BigDecimal getIncomeCash() {
		return incomeCash;
	}

	public void setIncomeCash(BigDecimal incomeCash) {
		this.incomeCash = incomeCash;
	}

	public BigDecimal getExpendCash() {
		return expendCash;
	}

	public void setExpendCash(BigDecimal expendCash) {
		this.expendCash = expendCash;
	}
}
