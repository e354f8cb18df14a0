/*
 * Wraps one coin amount as a long that can be read and set; CoinResult carries one under result.
 */
package com.selsavex.zixun.model.task_center;

import com.selsavex.zixun.model.BaseEntity;

public class CoinEntity extends BaseEntity {

    private long coin;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }
}
