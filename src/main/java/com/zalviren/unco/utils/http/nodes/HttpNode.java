/*
 * Base for a chain of request steps: each node keeps the request to replay and its predecessor,
 * and exe takes the previous reply and returns the final one.
 */
package com.zalviren.unco.utils.http.nodes;

import com.shizhefei.log.LogUtil;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.nodes.method.MethodNode;

public abstract class HttpNode {
	protected MethodNode originalNode;// 原始的请求
	protected HttpNode preNode;// 上一个节点

	protected int nodeIndex = 0;

	/**
	 * The index is the predecessor's plus one, or the old value plus one when there is no
	 * predecessor. init throws once the predecessor's index reaches 9, so no chain grows past
	 * that.
	 */
	public HttpNode init(MethodNode originalNode, HttpNode preNode) {
		this.originalNode = originalNode;
		this.preNode = preNode;
		if (preNode != null) {
			nodeIndex = preNode.nodeIndex + 1;
		} else {
			nodeIndex++;
		}
		LogUtil.d("zzzz", preNode == null ? "" : " preNode.getNodeIndex() :" + preNode.getNodeIndex() + " originalNode:" + originalNode.getUrl());
		if (preNode != null && preNode.getNodeIndex() > 8) {
			LogUtil.d("zzzz", "break");
			throw new RuntimeException("循环调用node " + preNode.getNodeIndex() + " " + originalNode.getUrl());
		}
		return this;

	}

	public HttpNode getPreNode() {
		return preNode;
	}

	/**
	 * 获取当前node的 序号
	 */
	public int getNodeIndex() {

		return nodeIndex;
	}

	public abstract Result exe(Result preData) throws Exception;

}
