/*
 * Response type that adds no fields to BaseEntity.
 */
package com.selsavex.zixun.model.quanzi;

import com.selsavex.zixun.model.BaseEntity;

public class DailyNewNoteEntity extends BaseEntity {
}
