/*
 * Holds the app's shared constants in one static class: role codes, order-type and on/off flag
 * strings, storage key names, server endpoint paths and user-facing message text. It also keeps a
 * few mutable static lists and dictionaries that any code in the process can read or replace.
 * Endpoint paths carry no host, so each must be joined to a base URL before a request is sent. The
 * class has no methods and no initialisation logic, so every list it declares starts out empty.
 */
package com.company.seektrain.api;

import com.company.seektrain.bean.Dict;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so values are read as ApiUtils.NAME with no instance, and the mutable
 * fields act as process-wide shared state.
 */
public class ApiUtils {
	/*角色*/
	public static final String ROLE_USER = "1";//普通用户
	public static final String ROLE_MENTOR = "2";//导师
	public static final String ROLE_TRAINER = "3";//培训师
	public static final String ROLE_JJR = "4";//经纪人
	public static final String ROLE_BZ = "5";//班主任
	/*常量及参数*/
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";//密钥
	public static final String DEFAULT_BASE_URL = "https://www.train-service.example";
	public static final String NO_NETWORKS_FOUND = "没有网络,请检查网络设置";
	public static final String DATA_EXCEPTION = "数据异常，程序猿正在维护中。。。";
	/**
	 * Order types reuse the same digit strings as the role codes ("1" here and in ROLE_USER), so a
	 * bare value cannot show which set it belongs to; the field or key it was read from decides.
	 */
	public static final String ORDER_TYPE_COURSE = "1";//课程订单标志类型
	public static final String ORDER_TYPE_EVENT = "2";//约聊订单标志类型
	public static final String CALL_CENTER = "4000000000";//拨打的客服电话
	/**
	 * Collect and praise flags are the strings "1" and "0", so a request that sends one of them
	 * passes the flag as text rather than as a boolean.
	 */
	public static final String COLLECT_YES = "1";//收藏标志
	public static final String COLLECT_NO = "0";//取消收藏标志
	public static final String PRAISE_YES = "1";//点赞标志
	public static final String PRAISE_NO = "0";//取消点赞标志
	public static final String COLLECT_YES_MSG = "收藏成功";//点击收藏成功提示
	public static final String CANCEL_COLLECT_YES_MSG = "取消成功";//点击取消收藏成功提示
	/**
	 * SHARE_BASE is the same string as DEFAULT_BASE_URL. The share paths below end in "/", so the
	 * item id is appended straight after the path: SHARE_BASE + SHARE_COURSE + "42" gives
	 * DEFAULT_BASE_URL followed by "/share/course/42".
	 */
	public static final String SHARE_BASE = DEFAULT_BASE_URL ;
	public static final String SHARE_TRAINER = "/share/trainer/";//培训师
	public static final String SHARE_MENTOR = "/share/mentor/";//导师
	public static final String SHARE_COURSE = "/share/course/";//课程
	public static final String SHARE_EVENT = "/share/event/";//约聊
	/**
	 * This path ends in "?memberId=", so the member id is appended directly to form the query
	 * value. Adding another "?" or "/" would break the query string.
	 */
	public static final String SHARE_INVCODE ="/share/invCode?memberId=";//app注册邀请码
	/**
	 * Upper bound on the number of skill tags in the basic-info screen, held as an int. With a
	 * limit of 8, a ninth tag goes past it.
	 */
	public static final int MAX_SKILL = 8;//基本信息技能标签最大数目
	public static final String LOGIN_SUCCESS = "登录成功。。。";//登录成功
	/**
	 * Non-final and public, so any class can replace this list or change its contents. Readers
	 * always see whatever was stored last. It starts as an empty list, not null.
	 */
	public static List<Dict> skillList = new ArrayList<>();
	/**
	 * A single mutable Dict shared across the app. It starts as an empty Dict, so code that reads
	 * it before anything is assigned gets an object with no data filled in, not null.
	 */
	public static Dict cityArea = new Dict();
	public static List<Dict> labelList = new ArrayList<>();
	/**
	 * These sort lists are final, so the reference can never be swapped, but the ArrayList
	 * contents can still be changed by any caller. This class adds no entries to them.
	 */
	public static final List<Dict> TRAINER_SORT = new ArrayList<>();
	public static final List<Dict> MENTOR_SORT = new ArrayList<>();
	public static final List<Dict> COURSE_SORT = new ArrayList<>();
	public static final List<Dict> EVENT_SORT = new ArrayList<>();
	public static final List<Dict> SEX_SORT = new ArrayList<>();
	public static final List<Dict> AGE_SORT = new ArrayList<>();
	/*SharePerfence常量*/
	public static String RONG_CLOUD_TOKEN = "";//融云token
	/**
	 * Like the upper-case names after it, this value is the same text as its name, so a stored key
	 * reads the same as the constant that names it.
	 */
	public static final String SEX = "SEX";
	/**
	 * A relative path, like ALIPAY_NOTIFY_URL further down. It has to be joined to a base URL to
	 * give a full callback address.
	 */
	public static final String WX_NOTIFY_URL = "/wechapi/appwxpay/notify_url";

	public static final String CELL_PHONE = "CELL_PHONE";//用户账号
	/**
	 * MEMBER_SIGN is a storage key name only. What gets stored under it depends on the code that
	 * writes it.
	 */
	public static final String MEMBER_SIGN = "MEMBER_SIGN";//用户密码
	public static final String NICK_NAME = "NICK_NAME";
	public static final String MEMBER_AGE = "MEMBER_AGE";
	public static final String MEMBER_ID = "MEMBER_ID";
	public static final String PAYMENT = "PAYMENT";
	public static final String CREDENTIAL = "CREDENTIAL";
	public static final String ORDER_NUM = "ORDER_NUM";
	public static final String USER_ROLE = "USER_ROLE";
	public static final String RONG_TOKEN = "RONG_TOKEN";
	public static final String ORDER_TYPE = "ORDER_TYPE";
	/**服务器API*/
	public static final String MEMBER_REGIST = "/wechapi/member/regist";//注册
	public static final String MEMBER_CHANGEPASSWORD = "/wechapi/member/changepassword";//修改密码
	public static final String MEMBER_LOGIN = "/wechapi/member/login";//登入
	public static final String MEMBER_CHANGEPASS ="/wechapi/member/changePass";//忘记密码后修改密码
	public static final String GETMEMBERSKILLCOUNT = "/wechapi/member/getMemberSkillCount";//获取各个标签技能数量
	public static final String PUTSKILL = "/wechapi/member/putSkill";//保存选择的标签
	public static final String MODIFYMEMBER = "/wechapi/member/modifyMember";//修改信息
	public static final String GETINFO = "/wechapi/member/getMember";//获取会员信息
	public static final String VERIFYCODE = "/wechapi/member/getVerifyCode";//获取验证码
	public static final String PART_LOGIN = "/wechapi/member/thirdPartyLogin";//第三方登录
	public static final String SKILL = "/wechapi/skill/getSkillList";//查询所有技能包括其下级
	public static final String GET_VITYAREATWO = "/wechapi/position/getCityAreaTwo";//根据当前城市id ，获取新的区域
	public static final String FEEDBACK = "/wechapi/member/feedback";//意见反馈
	public static final String VERSION = "/wechapi/member/getVersion";//app更新
	/**
	 * GET_VERSION and VERSION hold the same path string, so either name reaches the same endpoint.
	 */
	public static final String GET_VERSION = "/wechapi/member/getVersion";//app更新
	public static final String GETSYSNOTICE = "/wechapi/member/getSysNotice";//系统消息
	public static final String ABOUTAPP = "/wechapi/member/aboutApp";//关于我们
	/**
	 * Unlike the "/wechapi/" paths, this is an absolute URL, so it is used as is and must not be
	 * prefixed with a base URL.
	 */
	public static final String ABOUT_US = "http://train-portal.example/app_about.html";//关于我们
	public static final String GETCOLLECTS = "/wechapi/trainer/getCollects";//收藏
	public static final String MENTORBYLOCATION = "/wechapi/mentor/getMentorByLocation";//搜索导师
	public static final String GETPHOTOLIST = "/wechapi/photo/getPhotoList";//查找用户相册列表
	public static final String ALIPAY_NOTIFY_URL = "/wechapi/appalipay/notify_url";//*支付宝回调地址-服务器支付宝验证*/
	/**
	 * ALIPAY and WXPAY are the values that can go under the PAYTYPE key on the next lines, and
	 * each has a matching notify path (ALIPAY_NOTIFY_URL, WX_NOTIFY_URL).
	 */
	public static final String ALIPAY = "ALIPAY";
	public static final String WXPAY = "WXPAY";
	public static final String PAYTYPE = "PAYTYPE";//支付方式
	public static final String AREAS = "/wechapi/position/getCityAreaJson";//区域
	public static final String USER_PROTOCOL = "http://train-portal.example/app_protocol.html"; //用户协议
	public static final String QUERYALL = "/wechapi/banner/queryAll";//首页轮播图
	public static final String CHECKMESSAGE = "/wechapi/message/checkMessage";//查询消息
	public static final String MARKMESSAGE = "/wechapi/message/markMessage";//标记消息

	/*收藏/取消收藏培训师*/
	public static final String SAVECOLLECT = "/wechapi/trainer/saveCollect";
	/**
	 * CANCEL_COLLECT holds the same path as DELETECOLLECT, and SAVECOLLECT holds the same path as
	 * COLLECT, so both names in each pair call one endpoint.
	 */
	public static final String CANCEL_COLLECT = "/wechapi/trainer/deleteCollect";
	/*Xxper字段常量*/
	public static final String CITY_ID = "CITY_ID";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String AREA_ID = "AREA_ID";
	public static final String AREA_NAME = "AREA_NAME";
	public static final String CHENKVERIFYCODE = "/wechapi/member/checkVerifyCode";//查询valid_code是否存 在
	public static final String MODIFYLATLONG = "/wechapi/member/modifyLatLong";//更新经纬度信息
	public static final String TRAINERDETAIL = "/wechapi/trainer/getTrainerDetail";//培训师详情
	public static final String DELETECOLLECT = "/wechapi/trainer/deleteCollect";//取消收藏
	public static final String COLLECT = "/wechapi/trainer/saveCollect";//收藏
	public static final String GETTRAINBYLOCATION = "/wechapi/trainer/getTrainByLocation";//按位置查看培训师
	/**
	 * The same time-strategy endpoint serves both course bookings and chat bookings, so one
	 * response has to cover both booking types.
	 */
	public static final String GETTIMESTRATEGY = "/wechapi/demand/getTimeStrategy";//约课、约聊时间控制策略
	public static final String GET_TRAINERS = "/wechapi/trainer/getTrainers";//搜索培训师
	public static final String TRAINERCOMMENTLIST = "/wechapi/comment/trainerCommentList";//培训师评论接口 (
	public static final String COMMENTLIST = "/wechapi/comment/commentList";//评论列表
	public static final String ADDPHOTO = "/wechapi/photo/addPhoto";//添加用户相册
	public static final String REMOVEPHOTO = "/wechapi/photo/removePhoto";//删除用户相册
	public static final String UPLOADLOCATION = "/wechapi/position/uploadLocation"; //上传经纬度
	public static final String GETBASETRAINER = "/wechapi/trainer/getBaseTrainer";//培训师根据条件筛选
	public static final String GETEVENTPRAISES = "/wechapi/event/getPraises";//约聊看过我的列表
	public static final String GETCOURSEBYLOCATION = "/wechapi/course/getCourseByLocation";//获取课程信息
	public static final String COURSESDETAIL = "/wechapi/course/getSingle";//课程详情
	public static final String AVEPRAISE = "/wechapi/course/avePraise";//查询课程的平均评分级别
	public static final String COURSEAPPLYLIST = "/wechapi/course/courseApplyList";//课程报名列表
	public static final String GETTRAINERCOURSE = "/wechapi/course/getTrainerCourse";//获取培训师 课程列表接口
	public static final String SEARCHTRAINERCOURSE = "/wechapi/course/searchTrainerCourse";//筛选培训师课程信息
	public static final String SEARCH_COURSE = "/wechapi/course/searchCourseList";//搜索课程
	public static final String EVENTBYLOCATION = "/wechapi/event/getEventByLocation";//约聊
	public static final String MYBOOKINGCOURSE = "/wechapi/course/getMyBookingCourse";//我预约的课程
	public static final String POSTCOMMENT = "/wechapi/comment/postComment";//保存评论
	public static final String DEMANDDETAIL = "/wechapi/demand/getDemandInfo";//需求详情接口
	public static final String DEMANDRESPONSE = "/wechapi/demand/responseDemand";//我要应征
	public static final String SEARCHDEMAND = "/wechapi/demand/searchDemandList";//搜索需求
	public static final String CITY = "/wechapi/position/getCity";//获取城市信息
	public static final String MEMBER_HEAD = "MEMBER_HEAD";//用户头像
	public static final String PRAISE = "/wechapi/course/savePraise";//点赞
	public static final String GETPRAISES = "/wechapi/course/getPraises";//查询被点赞列表接口
	public static final String PRAISEMOMENT = "/wechapi/moment/praiseMoment";//动态点赞
	public static final String PUBLISHREPLY = "/wechapi/moment/publishReply";//动态评论
	public static final String DELETEPRAISE = "/wechapi/course/deletePraise";//取消课程点赞
	public static final String CANCELPRAISE = "/wechapi/moment/cancelPraise";//动态取消点赞
	public static final String MYCHOICEDDEMANDLIST = "/wechapi/demand/getMyChoicedDemandList";//我选择的需求
	public static final String GETMESSAGELIST = "/wechapi/message/getMessageList";//查询消息助手
	public static final String ADDCARD = "/wechapi/member/addCard";//新增银行卡（待提现）
	public static final String SETCARDDEFAULT = "/wechapi/member/setCardDefault";//设置默认银行卡
	public static final String QUERYMOMENTLIST = "/wechapi/moment/queryMomentList";//查看所有动态
	public static final String QUERYMYMOMENTLIST = "/wechapi/moment/queryMyMoment";//查看所有我的动态
	public static final String CHICEDEMANDAPPLY = "/wechapi/account/choiceDemandApply";//选择应征人
	public static final String REMOVECOURSEITEM = "/wechapi/course/removeCourseItem";//删除单高课程
	public static final String GETCALENDARMONTH = "/wechapi/course/getCalendarMonth";//训师发布课程排期（月份日期）
	public static final String PUBLISHCOURSEITEM = "/wechapi/course/publishCourseItem";//合作上课
	/**
	 * This path sits under "/wechapi/chat/", next to FRIEND_LIST, ADDBLACK, DELETEBLACK,
	 * ADD_FRIEND and APPLY_FRIEND, which use the same segment.
	 */
	public static final String MEMBER_ById = "/wechapi/chat/getMemberById";//融云
	public static final String REMOVEEVENT = "/wechapi/event/removeEvent";//删除约聊
	public static final String EVENTAPPLYLIST = "/wechapi/event/eventApplyList";//获取培训师约聊报名列表
	public static final String GETMENTOREVENT = "/wechapi/event/getMentorEvent";//查询导师约聊
	public static final String SEARCHEVENT = "/wechapi/event/searchEventList";//查询约聊接口（关键字，运行）
	/**
	 * CONFIRMPAYMENT shares the "/wechapi/account/" segment with PAYPARAMS, APPLYCOURSE,
	 * APPLYEVENT, REWARDMOMENT and CHICEDEMANDAPPLY.
	 */
	public static final String CONFIRMPAYMENT = "/wechapi/account/confirmPayment";//支付方法
	public static final String EVENTSDETAIL = "/wechapi/event/getSingle";//获取约聊的详情接口
	public static final String SEARCHMENTOREVENT = "/wechapi/event/searchMentorEvent";//搜索导师接口
	public static final String MENTORDETAIL = "/wechapi/mentor/getMentorDetail";//导师详情
	public static final String SEARCHCOURSECOMMENT = "/wechapi/course/searchCourseComment";//课程评论
	public static final String GET_REALNAMEAUTHENTICATION = "/wechapi/member/realNameAuthentication";//实名认证
	public static final String PUBLISHDEMAND = "/wechapi/demand/publishDemand";//发布需求
	public static final String GETCARDLIST = "/wechapi/member/getCardList";//查询银行卡
	public static final String GETTHIRDPARTY = "/wechapi/member/getThirdParty";//查针对不同的第三方登录平台返回对该平台关联的id号
	public static final String DELETEDEMAND = "/wechapi/demand/deleteDemand";//删除需求
	/**
	 * GET_SKILLLIST holds the same path string as SKILL, so demand tags and the full skill list
	 * come from one endpoint.
	 */
	public static final String GET_SKILLLIST = "/wechapi/skill/getSkillList";//获取需求标签
	public static final String REMOVECARD = "/wechapi/member/removeCard";//删除提现银行卡
	public static final String GET_MEMBER = "/wechapi/member/getMemberDetail"; //获取用户信息
	public static final String MYDEMANDLIST = "/wechapi/demand/getMyDemandList";//我的需求
	public static final String REWARDMOMENT = "/wechapi/account/rewardMoment";//打赏（支付）
	public static final String QUERYDEFULTIMAGE = "/wechapi/moment/queryDefaultImage";//查看默认动态背景图片（无动态序号）
	public static final String GETMENRORCOLLECTS = "/wechapi/mentor/getCollects";//导师收藏列表
	/**
	 * The finance paths (MEMBERACCTFLOW, MEMBERORDERS, REFERMEMBERORDERLIST, FINANCEMENTOR,
	 * MEMBERCASHANDORDER, FINANCETRAINER, MEMBERACCT, TRAINERORMENTORORDERS) all sit under
	 * "/wechapi/finance/".
	 */
	public static final String MEMBERACCTFLOW = "/wechapi/finance/getMemberAcctFlow";//查询提现记录列表
	public static final String GETMEMBERCOLLECTS = "/wechapi/member/getCollects";//会员收藏列表
	public static final String GETBANKLIST = "/wechapi/bank/getBankList";//查看银行卡列表
	public static final String MEMBERORDERS = "/wechapi/finance/getMemberOrders";//查询消费记录列表（用户）
	public static final String GETMENTORS = "/wechapi/mentor/getMentors";//导师列表（带收藏关系
	public static final String GETBASEMENTOR = "/wechapi/mentor/getBaseMentor";//导师根据条件筛选
	public static final String COUPONS = "/wechapi/coupon/getCoupons";//优惠券
	public static final String MENTORCOMMENTLIST = "/wechapi/comment/mentorCommentList";//导师评论接口
	public static final String FRIEND_LIST = "/wechapi/chat/getFriendList";//融云好友列表
	public static final String ADDBLACK = "/wechapi/chat/addBlack";//加入黑名单
	public static final String DELETEBLACK = "/wechapi/chat/removeBlack";//移出黑名单
	public static final String ADD_FRIEND = "/wechapi/chat/addFriend";//添加好友
	public static final String APPLY_FRIEND = "/wechapi/chat/applyAddFriend";//申请添加好友
	public static final String REFERMEMBERORDERLIST = "/wechapi/finance/getReferMemberOrderList";//查询跟单列表
	public static final String DELETEMOMENT = "/wechapi/moment/deleteMoment";//删除动态
	public static final String QUERYMYRECENTMOMENT = "/wechapi/moment/queryMyRecentMoment";//查看我最近的发表的动态及评
	/**
	 * APPLYMENTOR and APPLYMENTORTWO are separate paths, so the two names reach different
	 * endpoints even though their comments describe the same action.
	 */
	public static final String APPLYMENTOR = "/wechapi/trainer/applyMentor";//导师申请
	public static final String FINANCEMENTOR = "/wechapi/finance/getMentor";//导师业绩
	public static final String QUERYMOMENTFRIENDSLIST = "/wechapi/moment/queryMomentFriendsList";//双向朋友所发动态列表
	public static final String APPLYEVENT = "/wechapi/account/applyEvent";//报名约发
	public static final String MEMBERCASHANDORDER = "/wechapi/finance/getMemberCashAndOrder";//培训师账户流水
	/**
	 * APPLYTRAINER and APPLYTRAINERTWO likewise differ only by the "Two" suffix and are separate
	 * endpoints.
	 */
	public static final String APPLYTRAINER = "/wechapi/trainer/applyTrainer";//申请培训师
	public static final String FINANCETRAINER = "/wechapi/finance/getTrainer";//培训师业绩(经纪人查)
	public static final String REMOVECOURSE = "/wechapi/course/removeCourse";//删除培训计划
	public static final String MODIFYCOURSE = "/wechapi/course/modifyCourse";//发布培训计划——修改
	public static final String MODIFYEVENT = "/wechapi/event/modifyEvent";//发布约聊——修改
	public static final String APPLYCOURSE = "/wechapi/account/applyCourse";//课程报名（支付接口）
	public static final String MODIFYTRAINER = "/wechapi/trainer/modifyTrainer";//修改培训师信息
	public static final String MODIFYMENTOR = "/wechapi/trainer/modifyMentor";//修改导师信息
	public static final String MEMBERACCT = "/wechapi/finance/getMemberAcct";//培训师账户信息
	public static final String UPDATEDEMAND = "/wechapi/demand/updateDemand";//需求——修改
	public static final String MYDEMANDETAIL = "/wechapi/demand/getMyDemandDetail";//我的需求详情
	public static final String TRAINERORMENTORORDERS = "/wechapi/finance/getTrainerOrMentorOrders";//查询消费记录列表（导师）
	public static final String GUESSCOURSELIST = "/wechapi/course/guessCourseList";//你可能还想要（首页"推荐课程"列表)
	public static final String GUESSEVENTLIST = "/wechapi/event/guessEventList";//你可能还想要（推荐约聊)
	public static final String MYBOOKINGEVENT = "/wechapi/event/getMyBookingEvent";//我预约的约聊
	public static final String PAYPARAMS = "/wechapi/account/payParameter";//支付参数
	public static final String APPLYMENTORTWO = "/wechapi/trainer/applyMentorTwo";//导师申请
	public static final String PUBLISHCOURSE = "/wechapi/course/publishCourse";//发布培训计划
	public static final String PUBLISHDYNAMIC = "/wechapi/moment/publishMoment";//朋友圈 - 发布动态
	public static final String PUBLISHEVENT  = "/wechapi/event/publishEvent";//发布约聊接口
	public static final String APPLYTRAINERTWO = "/wechapi/trainer/applyTrainerTwo";//申请培训师
	/**
	 * Relative path like the others, so it needs the same base-URL prefix before a request.
	 */
	public static final String PUBLISH_BANNER = "/wechapi/banner/getPublishBannerList";//发布的banner列表
}
