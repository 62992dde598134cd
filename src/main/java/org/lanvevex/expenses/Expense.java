/*
 * Holds one expense: its name, description, payer, total amount, timestamp and a map from
 * participant name to that person's share, serializable with a fixed version id.
 */
package org.lanvevex.expenses;

import java.io.Serializable;
import java.util.HashMap;

public class Expense implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name, description, payer;
    public double amount;
    public HashMap<String, Double> participants;
    public long expenseStamp;

    public Expense (long expenseStamp, String name, String description, String payerUserID, double amount) {
        this.name = name;
        this.description = description;
        this.expenseStamp = expenseStamp;
        this.payer = payerUserID;
        this.amount = amount;
        this.participants = new HashMap<String, Double>();
    }

    /**
     * A repeated name replaces that participant's earlier share instead of adding to it.
     */
    public void addParticipant(String name, double value) {
        participants.put(name, value);
    }
    public void removeParticipant(String name) {
        participants.remove(name);
    }
}
