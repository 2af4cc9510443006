/*
 * A classroom book's id and company id, with their idf strings.
 */
package com.bravano.vvportal.entity;

public class ClassroomBook {
    public int id;
    public int companyId;
    public String idf;
    public String companyIdf;
}
