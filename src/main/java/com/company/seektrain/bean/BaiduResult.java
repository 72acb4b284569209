/*
 * Carries one AddressComponent; the field is public, so callers can read or set it without the
 * accessors.
 */
package com.company.seektrain.bean;

public class BaiduResult {
	public AddressComponent getAddressComponent() {
        return addressComponent;
    }
    public void setAddressComponent(AddressComponent addressComponent) {
        this.addressComponent = addressComponent;
    }
    public AddressComponent addressComponent;
}
