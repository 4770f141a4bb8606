/*
 * Connects a view to the network operations of IOtherBiz in a model-view-presenter arrangement.
 * Each public method passes its arguments straight to the matching biz method along with a new
 * anonymous OnCallBackListener. That listener sends the method name and BaseData to
 * IOtherView.success on success, and the method name and error text to IOtherView.error on
 * failure. The presenter keeps no per-request state, and nothing here stops several calls running
 * at once, so the view tells replies apart only by the method string. The like and like-cancel
 * pairs each reuse one biz method and differ only in the label passed along.
 */
package com.company.community.mvp.other;

import android.content.Context;

import com.company.community.bean.ChatUserInfoBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.OnCallBackListener;

import java.util.List;

import org.json.JSONObject;

public class OtherPresenter {
	/**
	 * Receives every result and is set once in the constructor, so a null view makes each callback
	 * throw NullPointerException when it fires.
	 */
	private IOtherView iOtherView;
	/**
	 * Created by the constructor, so each presenter owns its own OtherBiz and no other IOtherBiz
	 * can be supplied from outside.
	 */
	private IOtherBiz iOtherBiz;

	public OtherPresenter(IOtherView iOtherView) {
		this.iOtherView = iOtherView;
		// Built eagerly so every public method can call it without a null check.
		iOtherBiz = new OtherBiz();
	}


	/**
	 * 关注取消
	 * param 查询的主体（其他用户id ）
	 */
	public void followCancel(Context mContext, String targetUserId) {
		// The anonymous listener holds a reference to this presenter, and through it to the view,
		// for as long as the biz keeps the listener; the method name is passed through untouched.
		iOtherBiz.followCancel(mContext, targetUserId, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				// Failures go to error rather than success and carry the biz-supplied method name,
				// so the view can tell which request failed.
				iOtherView.error(method, errorArg);
			}
		});
	}



	/**
	 * 关注
	 * param 查询的主体（其他用户id ）
	 */
	public void follow(Context mContext, String targetUserId) {
		// Same forwarding pattern as followCancel; follow and followCancel differ only in which
		// biz method they call.
		iOtherBiz.follow(mContext, targetUserId, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 取消收藏
	 * param targetId  内容id
	 * param targetUserId  发布者id
	 */
	public void favoriteCancel(Context mContext, String targetId, String targetUserId) {
		// Unlike favorite, cancelling sends no target type, only the content id and the publisher
		// id.
		iOtherBiz.favoriteCancel(mContext, targetId, targetUserId, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}



	/**
	 * 收藏
	 * param targetId  内容id
	 * param type   类型
	 * param targetUserId  发布者id
	 */
	public void favorite(Context mContext, String targetId, String type,String targetUserId) {
		// The presenter's type argument is handed on as the interface's targetType parameter.
		iOtherBiz.favorite(mContext, targetId, type,targetUserId, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}


	/**
	 * 点赞取消
	 * param targetId  内容id
	 * param targetUserId  发布者id
	 */
	public void starCancel(Context mContext, String targetId, String targetUserId) {
		// The literal "starCancel" becomes the biz typeName; starDSCancel calls the same biz
		// method with "starDSCancel", so that string is the only difference between the two paths.
		iOtherBiz.starCancel(mContext, targetId, targetUserId,"starCancel", new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}



	/**
	 * 点赞
	 * param targetId  内容id
	 * param type  点赞主体类型
	 * param targetUserId  发布者id
	 */
	public void star(Context mContext, String targetId, String type,String targetUserId) {
		// Passes "star" as typeName; starDS calls the same biz method with "starDS", so changing
		// either literal changes what the biz receives for that path.
		iOtherBiz.star(mContext, targetId, type,targetUserId,"star", new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}






	/**
	 * 个人动态点赞取消
	 * param targetId  内容id
	 * param targetUserId  发布者id
	 */
	public void starDSCancel(Context mContext, String targetId, String targetUserId) {
		// Identical to starCancel apart from the typeName literal; keep the two methods in step
		// when their parameters change.
		iOtherBiz.starCancel(mContext, targetId, targetUserId,"starDSCancel", new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}



	/**
	 * 个人动态点赞
	 * param targetId  内容id
	 * param type  点赞主体类型
	 * param targetUserId  发布者id
	 */
	public void starDS(Context mContext, String targetId, String type,String targetUserId) {
		// Shares iOtherBiz.star with star(); only the "starDS" label differs.
		iOtherBiz.star(mContext, targetId, type,targetUserId,"starDS", new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}





	/**
	 *上传视频
	 */
	public void upVideo(Context mContext, JSONObject json) {
		// The presenter does not inspect the JSONObject, so building its fields is entirely the
		// caller's job.
		iOtherBiz.upVideo(mContext,json, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}


	/**
	 * 升级
	 */
	public void upgrade(Context mContext) {
		// Only the context is sent; the result arrives in requestUrlBean through the view's
		// success method.
		iOtherBiz.upgrade(mContext, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 浏览
	 * param targetId 内容id
	 * param targetType 类型
	 * param targetUserId 发布者id
	 * param userId 用户id
	 */
	public void browse(Context mContext, String targetId, String targetType,String targetUserId,String userId) {
		// Both targetUserId and userId are forwarded; the presenter does not check whether they
		// are equal or empty.
		iOtherBiz.browse(mContext, targetId, targetType,targetUserId,userId, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}





	/**
	 * 提交评论
	 * param content 评论内容
	 * param type 类型
	 * param parentId 回复评论id
	 * param targetId 动态id
	 * param userId 用户ID
	 * param targetUserId 发布者id
	 * param commentParentId 所在一级评论id
	 * param updateIp 用户ip
	 */
	public void commentSend(Context mContext, String content, String type,String parentId,String targetId,String userId,String targetUserId,String commentParentId,String updateIp) {
		// Nine strings pass in the same order the interface declares them; because all are
		// strings, swapping two still compiles, so keep the argument order aligned with
		// IOtherBiz.commentSend.
		iOtherBiz.commentSend(mContext, content, type,parentId,targetId,userId,targetUserId,commentParentId,updateIp, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}


	/**
	 * 评论分页
	 * param targetId   动态id
	 * param type   类型
	 * param parentId  上级评论id
	 * param pageNum  当前页
	 * param pageSize  每页评论数量
	 */
	public void commentPage(Context mContext, String targetId, String type,String parentId,String pageNum,String pageSize) {
		// pageNum and pageSize stay strings from end to end; no parsing or range check happens
		// here, so a page of 0 or a negative size reaches the biz unchanged.
		iOtherBiz.commentPage(mContext, targetId, type,parentId,pageNum,pageSize, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}


	/**
	 * 评论数量
	 * param dsId   动态id
	 */
	public void commentTotal(Context mContext, String dsId) {
		// The count comes back inside requestUrlBean via success; nothing is cached here, so every
		// call goes to the biz again.
		iOtherBiz.commentTotal(mContext, dsId, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}




	/**
	 * 搜索学校
	 * param latitude  纬度
	 * param longitude   经度
	 * param name  关键字
	 * param pageNum  当前页
	 * param pageSize  每页数量
	 */
	public void school(Context mContext, String latitude,String longitude,String name,int pageNum,String pageSize) {
		// pageNum is an int while pageSize stays a string, matching IOtherBiz.school; latitude and
		// longitude pass through as strings without parsing.
		iOtherBiz.school(mContext, latitude,longitude,name,pageNum,pageSize, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}



	/**
	 * 用户积极性
	 * @param mContext
	 */
	public void active(Context mContext) {
		// Sends only the context and uses the same success and error pass-through as the other
		// methods.
		iOtherBiz.active(mContext, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}


	/**
	 * 刷新token
	 * @param mContext
	 */

	public void refreshToken(Context mContext) {
		// The token reply reaches the same view methods as every other request, so the view must
		// check the method string to act on it.
		iOtherBiz.refreshToken(mContext, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 隐私
	 * @param mContext
	 */
	public void privacy(Context mContext) {
		// privacy, userPrivacy and userServe each take only a context and differ solely in the biz
		// method they call.
		iOtherBiz.privacy(mContext, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 举报
	 * @param mContext
	 * param content  举报描述
	 * param targetCode 	举报对象的code
	 * param targetId 	举报对象id
	 * param targetType 	举报对象类型
	 * param targetUserId 	被举报用户id
	 * param type 	举报类型
	 */
	public void accusation(Context mContext, String content,String targetCode,String targetId,String targetType,String targetUserId,String type) {
		// Six strings follow the context in the interface's order; content, targetCode and the
		// rest are not validated here.
		iOtherBiz.accusation(mContext, content,targetCode,targetId,targetType,targetUserId,type,new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}




	/**
	 * 登出
	 * @param mContext
	 */
	public void logout(Context mContext) {
		// Logout results are delivered like any other reply; the presenter clears nothing of its
		// own because it holds only its two fields.
		iOtherBiz.logout(mContext, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 用户隐私协议
	 * @param mContext
	 */
	public void userPrivacy(Context mContext) {
		iOtherBiz.userPrivacy(mContext, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 用户服务协议
	 * @param mContext
	 *
	 */
	public void userServe(Context mContext) {
		iOtherBiz.userServe(mContext, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 获取会话用户信息
	 * @param mContext
	 *
	 */
	public void getChatUserInfo(Context mContext, List<String> ids,List<ChatUserInfoBean.DataBean> list) {
		// ids and the DataBean list are the caller's objects and are handed on by reference, so
		// any change the biz makes to the list is visible to the caller.
		iOtherBiz.getChatUserInfo(mContext, ids,list,new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}

	/**
	 * 用户分享
	 * param targetId  分享对象id
	 * param targetType  分享对象类型
	 * param type  分享类型
	 *
	 */
	public void userShare(Context mContext, String targetId, String targetType,int type) {
		// The presenter's int type becomes the interface's shareType argument.
		iOtherBiz.userShare(mContext, targetId,targetType,type, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}


	/**
	 * 通知
	 * param mContext
	 * param pageNum
	 */
	public void noticeList(Context mContext,int pageNum) {
		// pageNum is an int here, unlike commentPage, which takes its page number as a string.
		iOtherBiz.noticeList(mContext,pageNum, new OnCallBackListener() {
			@Override
			public void success(String method, BaseData requestUrlBean) {
				iOtherView.success(method, requestUrlBean);
			}

			@Override
			public void failed(String method, String errorArg) {
				iOtherView.error(method, errorArg);
			}
		});
	}


}
