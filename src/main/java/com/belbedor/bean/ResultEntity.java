package com.belbedor.bean;

/**
 * Reply to an upload of records: only the code and message are read.
 */
public class ResultEntity extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
