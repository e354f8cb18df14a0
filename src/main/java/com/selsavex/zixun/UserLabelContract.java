/*
 * Defines the view contract through which UserLabelPresenter gets the label to submit.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.user.UserLabelEntity;

public class UserLabelContract {
    public interface UserLabelView extends BaseView {

        UserLabelEntity getUserLabel();
    }
}
