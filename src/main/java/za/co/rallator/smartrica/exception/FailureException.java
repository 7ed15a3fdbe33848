/*
 * Checked exception whose getMessage returns the string passed to the constructor, kept in its own
 * field.
 */
package za.co.rallator.smartrica.exception;

public final class FailureException extends Exception {
    private String message;

    public FailureException(String message){
        super(message);
        this.message = message;
    }

    @Override
    public final String getMessage(){
        return this.message;
    }
}
