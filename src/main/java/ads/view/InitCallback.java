package ads.view;

public interface InitCallback {
    /**
     *
     * @param result 1:success , 2:failure(need to check error.)
     * @param error 실패했을 경우 에러메시지
     *
     */
    public void onInitResult(final int result , final String error);
}
