package com.selsavex.zixun;

/**
 * Hands the login screens their repository.
 */
public class RepositoryProvider {

    public static LoginRepository provideLoginRepository() {
        return new LoginRepository();
    }
}
