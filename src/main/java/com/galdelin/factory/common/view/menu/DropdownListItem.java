/*
 * Holds one dropdown menu entry: a value, its display text, selected and empty-item flags, and an
 * enterprisePhoto string, each readable and writable through plain getters and setters.
 */
package com.galdelin.factory.common.view.menu;

public class DropdownListItem {

	private String mValue;

	private String mText;

	private boolean mSelected;

	private boolean mEmptyItem;
	
	private String enterprisePhoto;

	/**
	 * Leaves every string null and both flags false.
	 */
	public DropdownListItem() {
		super();
	}

	/**
	 * Chains through the four-argument constructor with selected false, which passes emptyItem
	 * false, so both flags start off.
	 */
	public DropdownListItem(String value, String text, String enterprisePhoto) {
		this(value, text, false,enterprisePhoto);
	}

	public DropdownListItem(String value, String text, boolean selected,String enterprisePhoto) {
		this(value, text, selected, false,enterprisePhoto);
	}

	/**
	 * All other argument-taking constructors delegate here; it is the only one that assigns the
	 * fields.
	 */
	public DropdownListItem(String value, String text, boolean selected, boolean emptyItem,String enterprisePhoto) {
		super();

		mValue = value;
		mText = text;
		mSelected = selected;
		mEmptyItem = emptyItem;
		this.enterprisePhoto=enterprisePhoto;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}

	public String getEnterprisePhoto() {
		return enterprisePhoto;
	}

	public void setEnterprisePhoto(String enterprisePhoto) {
		this.enterprisePhoto = enterprisePhoto;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public boolean isEmptyItem() {
		return mEmptyItem;
	}

	public void setEmptyItem(boolean emptyItem) {
		mEmptyItem = emptyItem;
	}

	
}
