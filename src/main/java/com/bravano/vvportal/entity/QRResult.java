/*
 * The item a scanned code refers to, by ids and identifiers of the item and its company.
 */
package com.bravano.vvportal.entity;

public class QRResult {
    public int itemId;
    public int itemType;
    public int bookType;
    public int companyId;
    public String companyIdentifier;
    public String itemIdentifier;
}
