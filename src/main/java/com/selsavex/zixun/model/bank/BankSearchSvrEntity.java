package com.selsavex.zixun.model.bank;

import com.selsavex.zixun.model.BaseEntity;

public class BankSearchSvrEntity extends BaseEntity {
}
