/*
 * Checked exception that keeps its constructor message in its own field and returns it from
 * getMessage, replacing the initial "Unknown".
 */
package za.co.rallator.smartrica.exception;

public final class MessageException extends Exception {
    private String message = "Unknown";

    public MessageException(String message){
        super(message);
        this.message = message;
    }
    @Override
    public final String getMessage(){
       return this.message;
    }
}
