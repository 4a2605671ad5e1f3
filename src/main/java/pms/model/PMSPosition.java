/*
 * Holds one position document and applies position changes to it: a running amount, a map from
 * each transaction id to the amount it added, and string attributes. The setters let the document
 * be filled before updatePosition is called.
 */
package pms.model;

import java.util.Map;

import pms.mime.PositionChange;

/**
 * PMSPosition is the position document: its amount, the transactions that made it and its attributes.
 */
public class PMSPosition {
    private String positionKey;
    private double amount;
    private Map<String, Double> transactions;
    private Map<String, String> attributes;

    public String getPositionKey() {
        return positionKey;
    }

    public void setPositionKey(String positionKey) {
        this.positionKey = positionKey;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Map<String, Double> getTransactions() {
        return transactions;
    }

    public void setTransactions(Map<String, Double> transactions) {
        this.transactions = transactions;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    /**
     * Adds the change amount to the total and records it under its transaction id. A repeated id
     * replaces its map entry, but its amount is still added again. Attributes from the change
     * overwrite those of the same name. Both maps must be non-null beforehand. For example, 100
     * then -40 gives 60.
     */
    public void updatePosition(PositionChange change, PMSBusinessDate businessDate) {
        amount += change.getAmount();
        transactions.put(change.getTransactionId(), change.getAmount());
        if (change.getAttributes() != null) {
            attributes.putAll(change.getAttributes());
        }
    }
}
