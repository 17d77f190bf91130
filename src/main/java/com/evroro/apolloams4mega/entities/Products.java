/*
 * Holds one product record parsed from JSON by Gson, binding each annotated field to the
 * capitalised key in its @SerializedName and exposing it through plain getters and setters. Most
 * values are kept as strings, including prices, discount and minimum stock quantity, so any
 * arithmetic needs the caller to parse them first. Two fields, qtyReal and isSync, carry no
 * annotation and hold local quantity and sync state. The shorter constructors fill only a code
 * plus a few of these, leaving every other reference field null and qtyReal at 0 unless it is
 * passed in.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

public class Products {
    /**
     * The only numeric field read from an annotated JSON key; if "ID" is missing from the input it
     * stays 0.
     */
    @SerializedName("ID")
    private long ID;

    @SerializedName("CpnyCode")
    private String cpnyCode;

    @SerializedName("Code")
    private String code;

    @SerializedName("Name")
    private String name;

    @SerializedName("Name1")
    private String name1;

    @SerializedName("Alias")
    private String alias;

    @SerializedName("BriefDescr")
    private String briefDescr;

    @SerializedName("TotalDescr")
    private String totalDescr;

    @SerializedName("Barcode")
    private String barcode;

    @SerializedName("Serial")
    private String serial;

    /**
     * Price-like values are kept as the raw JSON text, so a value such as "12.50" is neither
     * validated nor rounded here.
     */
    @SerializedName("ShipPrice")
    private String shipPrice;

    @SerializedName("Price")
    private String price;

    @SerializedName("PromotionPrice")
    private String promotionPrice;

    @SerializedName("UnitPrice")
    private String unitPrice;

    @SerializedName("Discount")
    private String discount;

    /**
     * Stored as a string even though the constructors pair it with the integer qtyReal, so
     * comparing the two means parsing this one first.
     */
    @SerializedName("StkQtyMin")
    private String stkQtyMin;

    private int qtyReal;

    /**
     * Also unannotated, so it maps to the key "isSync"; it holds free text, not a boolean.
     */
    private String isSync;

    @SerializedName("ProductGroup")
    private String productGroup;

    @SerializedName("DfltSOUnit")
    private String dfltSOUnit;

    @SerializedName("DfltPOUnit")
    private String dfltPOUnit;

    @SerializedName("DfltStkUnit")
    private String dfltStkUnit;

    @SerializedName("DfltSiteCode")
    private String dfltSiteCode;

    @SerializedName("DfltWhseLoc")
    private String dfltWhseLoc;

    @SerializedName("IsNew")
    private String isNew;

    @SerializedName("Sets")
    private String sets;

    @SerializedName("Status")
    private String status;

    @SerializedName("RelatedType")
    private String relatedType;

    @SerializedName("Image")
    private String image;

    @SerializedName("TaxCateCode")
    private String taxCateCode;

    @SerializedName("WarrantyInfo")
    private String warrantyInfo;

    @SerializedName("Type")
    private String type;

    /**
     * Leaves every field at its default value, null for references and 0 for the numbers, until
     * setters or Gson fill them.
     */
    public Products() {
    }

    /**
     * Builds a record for stock syncing with only code, minimum quantity, real quantity and sync
     * flag set; name, prices and all other strings stay null.
     */
    public Products(String code, String stkQtyMin, int qtyReal, String isSync) {
        this.code = code;
        this.stkQtyMin = stkQtyMin;
        this.qtyReal = qtyReal;
        this.isSync = isSync;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    /**
     * Like the sync constructor but takes a name instead of a sync flag, so isSync stays null for
     * records built here.
     */
    public Products(String code, String name, String stkQtyMin, int qtyReal) {
        this.code = code;
        this.name = name;
        this.stkQtyMin = stkQtyMin;
        this.qtyReal = qtyReal;
    }

    public int getQtyReal() {
        return qtyReal;
    }

    public void setQtyReal(int qtyReal) {
        this.qtyReal = qtyReal;
    }

    /**
     * The qty argument is stored in stkQtyMin, not qtyReal, so records made this way have qtyReal
     * left at 0.
     */
    public Products(String code, String name, String qty) {
        this.code = code;
        this.name = name;
        this.stkQtyMin = qty;
    }

    /**
     * Sets only code, real quantity and sync flag; stkQtyMin, name and the other strings stay
     * null.
     */
    public Products(String code, int qtyReal, String isSync) {
        this.code = code;
        this.qtyReal = qtyReal;
        this.isSync = isSync;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBriefDescr() {
        return briefDescr;
    }

    public void setBriefDescr(String briefDescr) {
        this.briefDescr = briefDescr;
    }

    public String getTotalDescr() {
        return totalDescr;
    }

    public void setTotalDescr(String totalDescr) {
        this.totalDescr = totalDescr;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getShipPrice() {
        return shipPrice;
    }

    public void setShipPrice(String shipPrice) {
        this.shipPrice = shipPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getStkQtyMin() {
        return stkQtyMin;
    }

    public void setStkQtyMin(String stkQtyMin) {
        this.stkQtyMin = stkQtyMin;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getDfltSOUnit() {
        return dfltSOUnit;
    }

    public void setDfltSOUnit(String dfltSOUnit) {
        this.dfltSOUnit = dfltSOUnit;
    }

    public String getDfltPOUnit() {
        return dfltPOUnit;
    }

    public void setDfltPOUnit(String dfltPOUnit) {
        this.dfltPOUnit = dfltPOUnit;
    }

    public String getDfltStkUnit() {
        return dfltStkUnit;
    }

    public void setDfltStkUnit(String dfltStkUnit) {
        this.dfltStkUnit = dfltStkUnit;
    }

    public String getDfltSiteCode() {
        return dfltSiteCode;
    }

    public void setDfltSiteCode(String dfltSiteCode) {
        this.dfltSiteCode = dfltSiteCode;
    }

    public String getDfltWhseLoc() {
        return dfltWhseLoc;
    }

    public void setDfltWhseLoc(String dfltWhseLoc) {
        this.dfltWhseLoc = dfltWhseLoc;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelatedType() {
        return relatedType;
    }

    public void setRelatedType(String relatedType) {
        this.relatedType = relatedType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTaxCateCode() {
        return taxCateCode;
    }

    public void setTaxCateCode(String taxCateCode) {
        this.taxCateCode = taxCateCode;
    }

    public String getWarrantyInfo() {
        return warrantyInfo;
    }

    public void setWarrantyInfo(String warrantyInfo) {
        this.warrantyInfo = warrantyInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
