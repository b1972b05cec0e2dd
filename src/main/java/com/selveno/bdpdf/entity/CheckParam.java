/*
 * Bundles the document key and the signature URL into an immutable object that approve passes to
 * SignPresenter.checkSign. It has no getters and no checks, so null fields pass through unchanged.
 */
package com.selveno.bdpdf.entity;

/**
 * Approves one document of a module (artId) with the image URL of the signature put on it.
 */
public class CheckParam {
    private final String module;
    private final String companyId;
    private final int artId;
    private final String sign;

    public CheckParam(String module, String companyId, int artId, String sign) {
        this.module = module;
        this.companyId = companyId;
        this.artId = artId;
        this.sign = sign;
    }
}
