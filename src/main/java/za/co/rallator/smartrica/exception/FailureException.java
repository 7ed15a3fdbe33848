package za.co.rallator.smartrica.exception;

public final class FailureException extends Exception {
    private String message;

    @Override
    public final String getMessage(){
        return this.message;
    }
}
