package com.quavavo.o2o.ui.login;

public class UserService {
}
