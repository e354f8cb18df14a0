package com.selsavex.zixun;

/**
 * Hands the password login screen its repository.
 */
public class AccountRepositoryProvider {

    public static LoginRepository provide() {
        return RepositoryProvider.provideLoginRepository();
    }
}
