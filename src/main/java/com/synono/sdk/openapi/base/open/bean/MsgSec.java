/*
 * Holds one text-check result in three final fields set only by the constructor, so a result never
 * changes after creation and has no setters.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 文字检测结果：pass 为 false 时 words 为命中的敏感词，以逗号分隔
 */
public class MsgSec {
    private final String content;
    private final boolean pass;
    private final String words;

    public MsgSec(String content, boolean pass, String words) {
        this.content = content;
        this.pass = pass;
        this.words = words;
    }

    public String getContent() {
        return content;
    }

    public boolean isPass() {
        return pass;
    }

    public String getWords() {
        return words;
    }
}
