package com.company.community.mvp.other;

import android.content.Context;

import com.company.community.bean.ChatUserInfoBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.OnCallBackListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Thin bridge from screens to IOtherBiz. Every public method makes exactly one biz call and maps
 * the listener one-to-one: success goes to IOtherView.success and failed goes to IOtherView.error,
 * with method and payload unchanged. No state is kept between calls, so overlapping requests are
 * told apart only by their method string.
 */
public class OtherPresenter {
	private IOtherView iOtherView;
	private IOtherBiz iOtherBiz;

	public OtherPresenter(IOtherView iOtherView) {
		this.iOtherView = iOtherView;
		// OtherBiz is created here rather than passed in, so every presenter uses this concrete
		// request layer. Swapping it, for example in a test, means changing this line.
		iOtherBiz = new OtherBiz();
	}


	/**
	 * 关注取消
	 * param 查询的主体（其他用户id ）
	 */
	public void followCancel(Context mContext, String param) {
		iOtherBiz.followCancel(mContext, param, new OnCallBackListener() {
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
	 * 关注
	 * param 查询的主体（其他用户id ）
	 */
	public void follow(Context mContext, String param) {
		iOtherBiz.follow(mContext, param, new OnCallBackListener() {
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
	 * param userId  用户id
	 * param dsId  内容id
	 */
	public void favoriteCancel(Context mContext, String userId, String dsId) {
		iOtherBiz.favoriteCancel(mContext, userId, dsId, new OnCallBackListener() {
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
	 * param userId  用户id
	 * param dsId  内容id
	 * param type   类型
	 */
	public void favorite(Context mContext, String userId, String dsId,String type) {
		// The caller's type fills the source slot of IOtherBiz.favorite.
		iOtherBiz.favorite(mContext, userId, dsId,type, new OnCallBackListener() {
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
	 * param userId  用户id
	 * param type  点赞主体类型
	 */
	public void starCancel(Context mContext, String userId, String type) {
		// The fixed label "starCancel" fills typeName. starDSCancel sends the same request with
		// "starDSCancel", and that label is the only difference between them.
		iOtherBiz.starCancel(mContext, userId, type,"starCancel", new OnCallBackListener() {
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
	 * param userId  用户id
	 * param type  点赞主体类型
	 * param source  来源又动作得到的  例如帖子得到的类型是 topic  评论得到的类型是comment
	 */
	public void star(Context mContext, String userId, String type,String source) {
		// The fixed label "star" fills typeName. starDS makes the identical call with "starDS".
		iOtherBiz.star(mContext, userId, type,source,"star", new OnCallBackListener() {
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
	 * param userId  用户id
	 * param type  点赞主体类型
	 */
	public void starDSCancel(Context mContext, String userId, String type) {
		// Same request as starCancel. Only the typeName label differs.
		iOtherBiz.starCancel(mContext, userId, type,"starDSCancel", new OnCallBackListener() {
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
	 * param userId  用户id
	 * param type  点赞主体类型
	 * param source  来源又动作得到的  例如帖子得到的类型是 topic  评论得到的类型是comment
	 */
	public void starDS(Context mContext, String userId, String type,String source) {
		// Same request as star, apart from the "starDS" label.
		iOtherBiz.star(mContext, userId, type,source,"starDS", new OnCallBackListener() {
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
	 * param userId 用户id
	 * param dsId 内容id
	 * param source 来源又动作得到的  例如帖子得到的类型是 topic  评论得到的类型是comment
	 * param typeName 类型名称
	 */
	public void browse(Context mContext, String userId, String dsId,String source,String typeName) {
		// Unlike star and starCancel, typeName here comes from the caller instead of a fixed
		// label.
		iOtherBiz.browse(mContext, userId, dsId,source,typeName, new OnCallBackListener() {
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
	 * param userId 用户ID
	 * param dsId 动态id
	 * param source 类型
	 * param content 评论内容
	 * param replyUserId 回复用户id
	 * param replyCommentId 回复评论id
	 * param replyUserName 回复评论用户名称
	 * param replyContent 回复评论内容
	 */
	public void commentSend(Context mContext, String userId, String dsId,String source,String content,String replyUserId,String replyCommentId,String replyUserName,String replyContent) {
		// All eight arguments after the context are Strings and pass through in signature order. A
		// swapped pair still compiles, so check the order when editing.
		iOtherBiz.commentSend(mContext, userId, dsId,source,content,replyUserId,replyCommentId,replyUserName,replyContent, new OnCallBackListener() {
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
	 * param userId  用户id
	 * param dsId   动态id
	 * param source   类型
	 * param pageNum  当前页
	 * param pageSize  每页评论数量
	 */
	public void commentPage(Context mContext, String userId, String dsId,String source,String pageNum,String pageSize) {
		// Page number and size stay strings all the way to IOtherBiz. Convert them before calling
		// if you hold ints, for example "1" and "10".
		iOtherBiz.commentPage(mContext, userId, dsId,source,pageNum,pageSize, new OnCallBackListener() {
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
	 * param province  省id
	 * param city   市id
	 * param area  区id
	 * param pageNum  当前页
	 * param areaName  关键字
	 */
	public void school(Context mContext, String province,String city,String area,int pageNum,String areaName) {
		// pageNum is an int here, unlike the string page in commentPage.
		iOtherBiz.school(mContext, province,city,area,pageNum,areaName, new OnCallBackListener() {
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
		// The token result comes back through the same success and error callbacks as every other
		// request. The view must recognise it by its method name.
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
	 * param title  举报标题
	 * param description 	举报描述
	 * param accusationUrl 	举报链接
	 * param accusationOriginId 	举报 类型
	 * param accusationType 	举报动作
	 * param code 	举报用户的code  把帖子 评论 或用户的code传输进去 根据不同需求类型传输进去
	 */
	public void accusation(Context mContext, String title,String description,String accusationUrl,String accusationOriginId,String accusationType,String code) {
		// Six String arguments pass through in signature order. As with commentSend, a swap
		// compiles silently.
		iOtherBiz.accusation(mContext, title,description,accusationUrl,accusationOriginId,accusationType,code,new OnCallBackListener() {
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
		// The caller's list is passed on as the same reference, not copied here.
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
	 * param userId  用户id
	 * param otherId  分享对象id
	 * param type  分享类型
	 *
	 */
	public void userShare(Context mContext, String userId, String otherId,int type) {
		// type is passed straight through as an int, with no range check in this class.
		iOtherBiz.userShare(mContext, userId,otherId,type, new OnCallBackListener() {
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
