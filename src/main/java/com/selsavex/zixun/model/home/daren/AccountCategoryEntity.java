package com.selsavex.zixun.model.home.daren;

import com.selsavex.zixun.model.BaseEntity;

public class AccountCategoryEntity extends BaseEntity {
}
