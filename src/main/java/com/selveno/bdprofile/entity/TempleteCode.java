/*
 * Holds one template code string. It has no setter, so the value only comes from deserialization.
 */
package com.selveno.bdprofile.entity;

/**
 * 短信模板
 */
public class TempleteCode {
    private String templateCode;

    public String getTemplateCode() {
        return templateCode;
    }
}
