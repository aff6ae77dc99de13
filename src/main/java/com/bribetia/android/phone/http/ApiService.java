/*
 * Declares the app's REST endpoints as a Retrofit interface: each method maps to a path and
 * returns a Call that does nothing until it is executed or enqueued. Paths have no leading slash,
 * so they append to the base URL's path rather than replacing it. Most methods answer with
 * BaseResponse<Object>, leaving the payload untyped for the caller to convert, while reqGet and
 * reqPost take a full @Url and return the raw ResponseBody. Form posts are sent urlencoded, and
 * Retrofit leaves out any field or query parameter whose argument is null.
 */
package com.bribetia.android.phone.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * Form POST with two fields; a field whose argument is null is left out of the body rather
     * than sent empty.
     */
    @FormUrlEncoded
    @POST("common/sendCode")
    Call<BaseResponse<Object>> sendCode(@Field("type") Integer type, @Field("mobile") String mobile);

    /**
     * Nine form fields in one POST; interestedUserData and interestedAnalysisData go as plain
     * strings, so any structure in them must be encoded by the caller first.
     */
    @FormUrlEncoded
    @POST("user/update/info")
    Call<BaseResponse<Object>> updateUserInfo(@Field("name") String name, @Field("sex") Integer sex, @Field("age") Integer age, @Field("industryId") Integer industryId, @Field("industryName") String industryName, @Field("historyIndustryId") Integer historyIndustryId, @Field("historyIndustryName") String historyIndustryName, @Field("interestedUserData") String interestedUserData, @Field("interestedAnalysisData") String interestedAnalysisData);

    @Multipart
    @POST("common/uploadFile")
    Call<BaseResponse<Object>> uploadFile(@Part List<MultipartBody.Part> file);

    /**
     * With the Gson converter an Object payload comes back as maps, lists, strings, booleans or
     * doubles, so an id of 5 arrives as 5.0.
     */
    @GET("common/models")
    Call<BaseResponse<Object>> getModel();

    @GET("common/getInterest")
    Call<BaseResponse<Object>> getInterest();

    /**
     * Both arguments become query parameters: industryId 3 and proType 1 give
     * common/imodels?industryId=3&proType=1, and a null one is dropped.
     */
    @GET("common/imodels")
    Call<BaseResponse<Object>> getModelByIndustry(@Query("industryId") Integer industryId, @Query("proType") Integer proType);

    /**
     * The path common/costinfo and the method name differ, so trace server logs by path.
     */
    @GET("common/costinfo")
    Call<BaseResponse<Object>> getDictConfig();

    /**
     * With no arguments, which user is returned can only depend on request state such as headers
     * or cookies added outside this interface.
     */
    @GET("session/mine")
    Call<BaseResponse<Object>> mine();

    @GET("common/industrys")
    Call<BaseResponse<Object>> getIndustry();

    @GET("common/areaAll")
    Call<BaseResponse<Object>> areaAll();

    @GET("homepage/getData")
    Call<BaseResponse<Object>> indexGetReport();

    /**
     * Six Integer fields sent in this order; fetchEffectData sends the same fields with each city
     * before its province, so match arguments by field name.
     */
    @POST("calldata/makeMoney")
    @FormUrlEncoded
    Call<BaseResponse<Object>> makeMoney(@Field("modelId") Integer modelId, @Field("inProvinceId") Integer inProvinceId, @Field("inCityId") Integer inCityId, @Field("censusProvinceId") Integer censusProvinceId, @Field("censusCityId") Integer censusCityId, @Field("quantity") Integer quantity);

    /**
     * Sends the same ten fields as updateBusinessForm with id first; a null id is omitted from the
     * body.
     */
    @POST("businessform/savedraft")
    @FormUrlEncoded
    Call<BaseResponse<Object>> addBusinessFormRaft(
            @Field("id") Integer id,
            @Field("industryId") Integer industryId,
            @Field("targetUserSex") String targetUserSex,
            @Field("targetUserCityIds") String targetUserCityIds,
            @Field("businessNumber") Integer businessNumber,
            @Field("targetUserAge") String targetUserAge,
            @Field("targetUserIncome") String targetUserIncome,
            @Field("companyName") String companyName,
            @Field("explainContent") String explainContent,
            @Field("businessLicensePath") String businessLicensePath);

    /**
     * GET with the id as a query parameter: 12 gives businessform/detail?businessFormId=12.
     */
    @GET("businessform/detail")
    Call<BaseResponse<Object>> getBusinessFormDetail(@Query("businessFormId") Integer businessFormId);

    /**
     * A form POST rather than an HTTP DELETE, with the id in the body.
     */
    @POST("businessform/delete")
    @FormUrlEncoded
    Call<BaseResponse<Object>> deleteBusinessForm(@Field("businessFormId") Integer businessFormId);

    /**
     * Field list matches addBusinessFormRaft exactly and only the path differs, so keep the two in
     * step when a field changes.
     */
    @POST("businessform/update")
    @FormUrlEncoded
    Call<BaseResponse<Object>> updateBusinessForm(
            @Field("id") Integer id,
            @Field("industryId") Integer industryId,
            @Field("targetUserSex") String targetUserSex,
            @Field("targetUserCityIds") String targetUserCityIds,
            @Field("businessNumber") Integer businessNumber,
            @Field("targetUserAge") String targetUserAge,
            @Field("targetUserIncome") String targetUserIncome,
            @Field("companyName") String companyName,
            @Field("explainContent") String explainContent,
            @Field("businessLicensePath") String businessLicensePath);

    /**
     * payMoney is an Integer, so no fractional amount can be sent, unlike recharge, whose money is
     * a Double.
     */
    @POST("businessform/pay")
    @FormUrlEncoded
    Call<BaseResponse<Object>> businessFormPay(@Field("businessFormId") Integer businessFormId, @Field("payMoney") Integer payMoney);

    @FormUrlEncoded
    @POST
    Call<BaseResponse<Object>> txCloud(@Url String url, @Field("id") String id);

    /**
     * Same shape as txCloud: one id form field posted to a caller-supplied URL.
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse<Object>> fetchKeyword(@Url String url, @Field("id") String id);

    @GET("session/ws/register")
    Call<BaseResponse<Object>> wsRegister();

    /**
     * One of three parameterless tag lookups, with sex, income and age each on its own path and
     * the same reply shape.
     */
    @GET("common/sextag")
    Call<BaseResponse<Object>> getSexTag();

    @GET("common/incometag")
    Call<BaseResponse<Object>> getIncomeTag();

    @GET("common/agetag")
    Call<BaseResponse<Object>> getAgeTag();

    /**
     * Five device fields; sdk is an Integer, so passing null drops that field from the body.
     */
    @FormUrlEncoded
    @POST("session/device/register")
    Call<BaseResponse<Object>> deviceRegister(@Field("imei") String imei, @Field("deviceFirm") String deviceFirm, @Field("deviceModel") String deviceModel, @Field("sdk") Integer sdk, @Field("systemVersion") String systemVersion);

    @GET("calldata/release")
    Call<BaseResponse<Object>> releaseCallData();

    /**
     * Same six fields in the same order as makeMoney, posted to calldata/buy.
     */
    @FormUrlEncoded
    @POST("calldata/buy")
    Call<BaseResponse<Object>> buyData(@Field("modelId") Integer modelId, @Field("inProvinceId") Integer inProvinceId, @Field("inCityId") Integer inCityId, @Field("censusProvinceId") Integer censusProvinceId, @Field("censusCityId") Integer censusCityId, @Field("quantity") Integer quantity);

    /**
     * versionCode is URL-encoded into the query: "1.2" gives
     * common/checkAppVersion?versionCode=1.2.
     */
    @GET("common/checkAppVersion")
    Call<BaseResponse<Object>> checkAppVersion(@Query("versionCode") String versionCode);

    @FormUrlEncoded
    @POST("calldata/payOrder")
    Call<BaseResponse<Object>> payOrder(@Field("id") Integer id);

    /**
     * Eight query parameters; only non-null ones appear, so null filters such as lastCallStatus
     * are left off, and isNotCall is written as true or false.
     */
    @GET("calldata/list")
    Call<BaseResponse<Object>> callDataList(@Query("type") Integer type, @Query("limit") Integer limit, @Query("page") Integer page, @Query("lastCallStatus") Integer lastCallStatus, @Query("lastIntStatus") Integer lastIntStatus, @Query("startCreateDate") String startCreateDate, @Query("isNotCall") Boolean isNotCall, @Query("endCreateDate") String endCreateDate);

    /**
     * Paged by limit and page in the query; billConsume takes the same pair.
     */
    @GET("user/billing/all")
    Call<BaseResponse<Object>> billAll(@Query("limit") Integer limit, @Query("page") Integer page);

    @GET("user/billing/consume")
    Call<BaseResponse<Object>> billConsume(@Query("limit") Integer limit, @Query("page") Integer page);

    /**
     * Paged like billAll, plus pushType and status filters that are omitted when null.
     */
    @GET("user/push/info")
    Call<BaseResponse<Object>> myMsg(@Query("limit") Integer limit, @Query("page") Integer page, @Query("pushType") Integer pushType, @Query("status") Integer status);

    /**
     * money is turned into text with Double.toString, so 10 is sent as 10.0.
     */
    @FormUrlEncoded
    @POST("pay/recharge")
    Call<BaseResponse<Object>> recharge(@Field("money") Double money, @Field("payType") String payType);

    @FormUrlEncoded
    @POST("user/update/alias")
    Call<BaseResponse<Object>> updateUserAlias(@Field("alias") String alias, @Field("key") String key);
    @GET("homepage/loginPageData")
    Call<BaseResponse<Object>> getLoginPageData();

    /**
     * The photo arguments are path strings, not file bodies, so this call sends no file data.
     */
    @FormUrlEncoded
    @POST("user/update/identity")
    Call<BaseResponse<Object>> updateIdentity(@Field("realName") String realName, @Field("identityNumber") String identityNumber, @Field("validTime") String validTime, @Field("frontPhotoPath") String frontPhotoPath, @Field("reversePhotoPath") String reversePhotoPath);

    /**
     * Pairs a businessFormId with a path string; like updateIdentity, it sends a reference, not
     * file content.
     */
    @FormUrlEncoded
    @POST("businessform/signedcontract")
    Call<BaseResponse<Object>> signedcontract(@Field("businessFormId") Integer businessFormId, @Field("path") String path);

    /**
     * The password goes into the form body exactly as passed.
     */
    @FormUrlEncoded
    @POST("session/login")
    Call<BaseResponse<Object>> login(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Same form shape as login, with code in place of password.
     */
    @FormUrlEncoded
    @POST("session/loginByCode")
    Call<BaseResponse<Object>> loginByCode(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Two path strings in one form POST; no image bytes travel in this call.
     */
    @FormUrlEncoded
    @POST("user/update/headerimg")
    Call<BaseResponse<Object>> updateHeaderImg(@Field("headerPhotoPath") String headerPhotoPath, @Field("hdHeaderPhotoPath") String hdHeaderPhotoPath);

    /**
     * Although it posts to common/upload, only an imgPath form field is sent; uploadFile and
     * uploadPDFFile are the methods that carry data.
     */
    @FormUrlEncoded
    @POST("common/upload")
    Call<BaseResponse<Object>> upload(@Field("imgPath") String imgPath);

    @FormUrlEncoded
    @POST("user/update/psw2")
    Call<BaseResponse<Object>> changePass(@Field("oldPsw") String oldPsw, @Field("newPsw") String newPsw);

    /**
     * Like changePass, but takes mobile and code in place of oldPsw.
     */
    @FormUrlEncoded
    @POST("user/update/psw1")
    Call<BaseResponse<Object>> changePassByCode(@Field("mobile") String mobile, @Field("code") String code, @Field("newPsw") String newPsw);

    @FormUrlEncoded
    @POST("user/update/setpass")
    Call<BaseResponse<Object>> setPass(@Field("pass") String pass);

    @FormUrlEncoded
    @POST("cloudData/call/data")
    Call<BaseResponse<Object>> submitCall(@Field("userId") Integer userId, @Field("id") Integer id);

    /**
     * preCallOrder is a String, while submitCall sends Integer ids.
     */
    @FormUrlEncoded
    @POST("cloudData/hangup/data")
    Call<BaseResponse<Object>> callHangup(@Field("preCallOrder") String preCallOrder, @Field("userId") Integer userId);

    /**
     * All six fields are Integer, so swapping two arguments still compiles and only sends wrong
     * ids; the body follows this declaration order.
     */
    @FormUrlEncoded
    @POST("calldata/fetchEffectData")
    Call<BaseResponse<Object>> fetchEffectData(@Field("modelId") Integer modelId, @Field("inCityId") Integer inCityId, @Field("inProvinceId") Integer inProvinceId, @Field("censusCityId") Integer censusCityId, @Field("censusProvinceId") Integer censusProvinceId, @Field("quantity") Integer quantity);

    @GET("callreport/getAllDataCity")
    Call<BaseResponse<Object>> getAllDataCity();
    /**
     * start and end are Integer query parameters, not date strings: start 0 and end 10 with the
     * rest null give callreport/getReportData?start=0&end=10.
     */
    @GET("callreport/getReportData")
    Call<BaseResponse<Object>> getReportData(@Query("industryId") Integer industryId,
                                             @Query("areaId") Integer areaId,
                                             @Query("modelId") Integer modelId,
                                             @Query("start") Integer start,
                                             @Query("end") Integer end);

    /**
     * 发起业务放请求
     */
    @POST("businessform/add")
    @FormUrlEncoded
    Call<BaseResponse<Object>> addBusinessForm(
            @Field("industryId") Integer industryId,
            @Field("targetUserSex") String targetUserSex,
            @Field("targetUserCityIds") String targetUserCityIds,
            @Field("businessNumber") Integer businessNumber,
            @Field("targetUserAge") String targetUserAge,
            @Field("targetUserIncome") String targetUserIncome,
            @Field("companyName") String companyName,
            @Field("explainContent") String explainContent,
            @Field("businessLicensePath") String businessLicensePath);


    /**
     * userRefuseContent is URL-encoded into the form body, so spaces and non-ASCII text are
     * percent-encoded.
     */
    @FormUrlEncoded
    @POST("businessform/refuse")
    Call<BaseResponse<Object>> rejectBusinessForm(
            @Field("businessFormId") Integer businessFormId,
            @Field("userRefuseContent") String userRefuseContent);

    /**
     * A paged list sent as a POST form rather than a GET query; the date and fillData strings pass
     * through as given.
     */
    @POST("businessform/list")
    @FormUrlEncoded
    Call<BaseResponse<Object>> getBusinessFormPageList(
            @Field("page") Integer page,
            @Field("limit") Integer limit,
            @Field("status") Integer status,
            @Field("startDate") String startDate,
            @Field("endDate") String endDate,
            @Field("fillData") String fillData
            );

    @GET("businessresult/deliveryinfo")
    Call<BaseResponse<Object>> getBusinessCluesDeliverInfo(@Query("businessFormId") Integer businessFormId);

    /**
     * Same paging fields as getBusinessFormPageList, plus a businessFormCode string placed between
     * limit and status.
     */
    @POST("businessresult/list")
    @FormUrlEncoded
    Call<BaseResponse<Object>> getBusinessCluesPageList(
            @Field("page") Integer page,
            @Field("limit") Integer limit,
            @Field("businessFormCode") String businessFormCode,
            @Field("status") Integer status,
            @Field("startDate") String startDate,
            @Field("endDate") String endDate,
            @Field("fillData") String fillData
            );

    /**
     * A GET, so businessResultId travels in the URL query string rather than in a body.
     */
    @GET("businessresult/receive")
    Call<BaseResponse<Object>> businessCluesReceive(
            @Query("businessResultId") Integer businessResultId
    );

    /**
     * Form POST counterpart to businessCluesReceive that adds refuseReason text.
     */
    @POST("businessresult/refuse")
    @FormUrlEncoded
    Call<BaseResponse<Object>> businessCluesRefuse(
            @Field("businessResultId") Integer businessResultId,
            @Field("refuseReason") String refuseReason
    );

    /**
     * Raw GET to any URL; the caller must read and close the ResponseBody, and a non-2xx status
     * still arrives as a response whose body is null.
     */
    @GET
    Call<ResponseBody> reqGet(@Url String url);

    /**
     * Each map entry becomes a query parameter; a null key or value in the map makes Retrofit
     * throw.
     */
    @GET
    Call<ResponseBody> reqGet(@Url String url,@QueryMap Map<String, String> parame);


    /**
     * Raw POST with a prebuilt RequestBody, so the caller sets the content type.
     */
    @POST
    Call<ResponseBody> reqPost(@Url String url, @Body RequestBody body);

    /**
     * Adds query and header maps to reqPost; a null key or value in either map makes Retrofit
     * throw.
     */
    @POST
    Call<ResponseBody> reqPost(@Url String url,@QueryMap Map<String, String> parame,@HeaderMap Map<String, String> headerMap,@Body RequestBody body);


    /**
     * 上传PDF文件接口
     * @param base64FileStr
     * @return
     */
    @FormUrlEncoded()
    @POST("common/uploadPDFFile")
    Call<BaseResponse<Object>> uploadPDFFile(@Field("file") String base64FileStr);


}
