/*
 * Empty response type that adds no fields to what BaseVm gives it.
 */
package com.wj.yyrs.remote.model;

public class EmptyModel {
}
