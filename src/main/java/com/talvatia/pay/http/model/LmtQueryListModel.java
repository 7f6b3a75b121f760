/*
 * Limit query results split into two lists, one for debit cards and one for credit cards.
 */
package com.talvatia.pay.http.model;

import java.util.List;

public class LmtQueryListModel {

    public List<LmtQueryLocalModel> debitList;
    public List<LmtQueryLocalModel> creditList;

}
