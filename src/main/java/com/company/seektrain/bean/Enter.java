/*
 * Pairs a separately set count with a list of Enterdetail entries.
 */
package com.company.seektrain.bean;

import java.util.List;

public class Enter {
	
    public int entercount;
    public List<Enterdetail> enterlist;

}
