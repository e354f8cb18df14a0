/*
 * Carries only the status envelope inherited from BaseEntity and adds no fields.
 */
package com.selsavex.zixun.model;

public class CollectedStatusEntity extends BaseEntity {
}
