/*
 * Immutable bundle of the same four values as CheckParam, built after approval and handed to
 * PdfUploader.uploadPdf. Nothing here checks or reads the fields.
 */
package com.selveno.bdpdf.entity;

/**
 * The file data of a signed document: which document (module, company, artId) and the signature
 * image put on it.
 */
public class PdfData {
    private final String module;
    private final String companyId;
    private final int artId;
    private final String sign;

    public PdfData(String module, String companyId, int artId, String sign) {
        this.module = module;
        this.companyId = companyId;
        this.artId = artId;
        this.sign = sign;
    }
}
