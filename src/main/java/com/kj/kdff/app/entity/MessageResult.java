/*
 * Holds one page of Message records plus the total page count, kept as a String that callers must
 * parse before using it as a number.
 */
package com.kj.kdff.app.entity;

import java.util.List;

/**
 * Description：消息结果实体
 */
public class MessageResult {

    private String TotalPage;
    private List<Message> ResultList;

    public List<Message> getResultList() {
        return ResultList;
    }

    public void setResultList(List<Message> resultList) {
        ResultList = resultList;
    }

    public String getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(String totalPage) {
        TotalPage = totalPage;
    }
}
