package com.fs.bean.gener;

import java.io.Serializable;

/**
 * 變數介面，用於依據資料來源動態解析變數內容，舉例：<br>
 * 在檢查資料庫欄位匹配時，規則可依據被檢查的欄位資料與資料庫規則資料表中的欄位動態制定，若被檢查欄位中的某一參數改變，則規則隨之變化<br>
 */
public interface VariableInterface extends Serializable
{
    /**
     * 變數解析處理函數，使用VariableEvent物件觸發<br>
     */
    public Object parseVariable(VariableEvent source);
}
