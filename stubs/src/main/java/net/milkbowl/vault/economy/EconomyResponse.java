/*
 * Stand-in for the Vault economy API: the interface that an economy plug-in implements and
 * other plug-ins call. It is not the real API; see README.md.
 */
package net.milkbowl.vault.economy;

/** What a deposit, a withdrawal or a bank call did. */
public class EconomyResponse {

    public enum ResponseType {
        SUCCESS, FAILURE
    }

    public final double amount;
    public final double balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.type = type;
        this.errorMessage = errorMessage;
    }
}
