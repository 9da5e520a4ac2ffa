/*
 * Turns one server response into ResultStatus values on a LiveData. It posts start on subscribe,
 * then posts success or failure based on the response fields or on a stream error.
 */
package com.nornezo.cbn.network.base;

import androidx.lifecycle.MutableLiveData;

import com.nornezo.cbn.network.base.datasource.MediaBaseResponse;
import com.nornezo.cbn.network.base.entity.ResultStatus;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * <p>类说明: 描述Subscriber基本信息</p>
 */

public class BaseHttpSubscriber<T> implements Subscriber<MediaBaseResponse<T>> {

  private final MutableLiveData<ResultStatus<T>> data = new MutableLiveData<>();
  private ApiException ex;



  /**
   * 错误码判断
   */
  @Override
  public void onError(Throwable throwable) {
    // Stream errors become a failure status through ExceptionEngine, the same route that rejected
    // responses take.
    ex = ExceptionEngine.handleException(throwable);
    getErrorDto(ex);
  }


  /**
   * 接口请求开始
   */
  @Override
  public void onSubscribe(Subscription d) {
    /**
     * 设置加载条
     */
    onFinish(ResultStatus.Companion.start());
    // Requests a single item, so only the first response of the stream is handled.
    d.request(1);
  }


  /**
   * 接口请求结束
   */
  @Override
  public void onComplete() {
  }

  /**
   * 接口请求
   */
  @Override
  public void onNext(MediaBaseResponse<T> t) {
    // Checked before returnCode, so state 200, code 200 or code 0 wins: state 500 with code 0
    // still succeeds with getData.
    if((200 == t.getState()) || (200==t.getCode()) || (t.getCode() == 0)){
      onFinish(ResultStatus.Companion.success(t.getData()));

    }else if("0000".equals(t.getReturnCode())){
      onFinish(ResultStatus.Companion.success(t.getReturnData()));
    } else {
      // Without returnDesc the error carries code and message; otherwise it carries state and
      // returnDesc.
      if(t.getReturnDesc() == null){
        ex = ExceptionEngine.handleException(new ServerException(t.getCode(),t.getMessage()));
      }else{
        ex = ExceptionEngine.handleException(new ServerException(t.getState(),t.getReturnDesc()));
      }
      getErrorDto(ex);
    }
  }


  /**
   * 错误码信息统一管理
   */
  private void getErrorDto(ApiException ex) {
    onFinish(ResultStatus.Companion.failure(ex));
  }

  public MutableLiveData<ResultStatus<T>> get() {
    return data;
  }

  public void onFinish(ResultStatus<T> resultStatus) {
    set(resultStatus);
  }

  public void set(ResultStatus<T> resultStatus) {
    // setValue must run on the main thread, so the subscriber's callbacks need to be delivered
    // there.
    data.setValue(resultStatus);
  }

}
