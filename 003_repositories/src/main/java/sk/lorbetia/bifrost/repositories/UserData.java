package sk.lorbetia.bifrost.repositories;

/**
 * Data of type T that belongs to one user.
 */
public class UserData<T> {

    private String userId;

    private T data;

    /**
     * Neither value is checked or copied, and a null user id is kept as given.
     */
    public UserData(String userId, T data) {
        this.userId = userId;
        this.data = data;
    }

    public String getUserId() {
        return userId;
    }

    public T getData() {
        return data;
    }

}
