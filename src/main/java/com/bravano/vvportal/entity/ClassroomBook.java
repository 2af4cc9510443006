package com.bravano.vvportal.entity;

/** The book of a classroom, as a classroom page hands it to the store. */
public class ClassroomBook {
    public int id;
    public int companyId;
    public String idf;
    public String companyIdf;
}
