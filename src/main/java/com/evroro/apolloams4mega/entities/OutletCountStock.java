/*
 * Carries one stock count for a product at a customer within a project, set once by the
 * eleven-argument constructor and read back through getters. Two quantities, StockQtyPDA and
 * StockQtyAdmin, sit side by side for the same product, both as text, so any arithmetic or
 * comparison needs parsing by whoever reads them.
 */
package com.evroro.apolloams4mega.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One count-stock row read from the OutletCountStock table for upload. Quantities are kept as raw
 * strings.
 */
public class OutletCountStock {

    @SerializedName("CpnyCode")
    private String cpnyCode;

    @SerializedName("CustCode")
    private String custCode;

    @SerializedName("UserCode")
    private String userCode;

    @SerializedName("ProjectCode")
    private String projectCode;

    @SerializedName("ProjectType")
    private String projectType;

    @SerializedName("ProductCode")
    private String productCode;

    /**
     * Kept as text like stockQtyAdmin, so an empty or non-numeric value passes through unchecked.
     */
    @SerializedName("StockQtyPDA")
    private String stockQtyPDA;

    @SerializedName("StockQtyAdmin")
    private String stockQtyAdmin;

    @SerializedName("SessionTime")
    private String sessionTime;

    @SerializedName("Note")
    private String note;

    @SerializedName("Status")
    private String status;

    /**
     * Note the order: custCode comes before userCode.
     */
    public OutletCountStock(String cpnyCode, String custCode, String userCode, String projectCode, String projectType,
                            String productCode, String stockQtyPDA, String stockQtyAdmin, String sessionTime,
                            String note, String status) {
        // Each argument goes to the field of the same name; as every parameter is a String,
        // swapping two of them compiles and stores them swapped without any error.
        this.cpnyCode = cpnyCode;
        this.custCode = custCode;
        this.userCode = userCode;
        this.projectCode = projectCode;
        this.projectType = projectType;
        this.productCode = productCode;
        this.stockQtyPDA = stockQtyPDA;
        this.stockQtyAdmin = stockQtyAdmin;
        this.sessionTime = sessionTime;
        this.note = note;
        this.status = status;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getStockQtyPDA() {
        return stockQtyPDA;
    }

    public String getStockQtyAdmin() {
        return stockQtyAdmin;
    }

    /**
     * Returns the session time exactly as stored, with no parsing or format check.
     */
    public String getSessionTime() {
        return sessionTime;
    }
}
