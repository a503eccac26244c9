package com.smarthome.service.service;
import com.smarthome.service.net.msg.server.HttpJsonRequestExt;
import com.smarthome.service.service.action.DeleteTermLogsAction;
import com.smarthome.service.service.action.EquipNightVisionAction;
import com.smarthome.service.service.action.FlowAction;
import com.smarthome.service.service.action.GetPositionAction;
import com.smarthome.service.service.action.GetTermVersionAction;
import com.smarthome.service.service.action.MatchRCAction;
import com.smarthome.service.service.action.ModifyCameraMoveAction;
import com.smarthome.service.service.action.ModifyNightVisionAction;
import com.smarthome.service.service.action.ModifyTermConfigurationAction;
import com.smarthome.service.service.action.ModifyVibrationSensAction;
import com.smarthome.service.service.action.ModifyVideoQualityAction;
import com.smarthome.service.service.action.ModifyWaterMarkAction;
import com.smarthome.service.service.action.OpinionAction;
import com.smarthome.service.service.action.Query808DevNumAction;
import com.smarthome.service.service.action.QueryRealTimeWeatherAction;
import com.smarthome.service.service.action.QuerySIMAccessCodeAction;
import com.smarthome.service.service.action.QueryTermConfigurationAction;
import com.smarthome.service.service.action.QueryTermHistoryDataAction;
import com.smarthome.service.service.action.QueryTermLogAction;
import com.smarthome.service.service.action.QueryTermParamAction;
import com.smarthome.service.service.action.RebootTermAction;
import com.smarthome.service.service.action.ResetTermAction;
import com.smarthome.service.service.action.SearchPromotionAction;
import com.smarthome.service.service.action.SearchSquareAction;
import com.smarthome.service.service.action.SetTermHomeModelAction;
import com.smarthome.service.service.action.SetTermVehicleModelAction;
import com.smarthome.service.service.action.UpgradeTermAction;
import com.smarthome.service.service.action.WakeTermAction;
import com.smarthome.service.service.device.Configuration;
import com.smarthome.service.service.param.DeleteTermLogsParam;
import com.smarthome.service.service.param.EquipNightVisionParam;
import com.smarthome.service.service.param.FlowParam;
import com.smarthome.service.service.param.GetTermVersionParam;
import com.smarthome.service.service.param.ModifyCameraMoveParam;
import com.smarthome.service.service.param.ModifyNightVisionParam;
import com.smarthome.service.service.param.ModifyTermConfigurationParam;
import com.smarthome.service.service.param.ModifyVibrationSensParam;
import com.smarthome.service.service.param.ModifyVideoQualityParam;
import com.smarthome.service.service.param.ModifyWaterMarkParam;
import com.smarthome.service.service.param.OpinionParam;
import com.smarthome.service.service.param.Query808DevNumParam;
import com.smarthome.service.service.param.QueryRealTimeWeatherParam;
import com.smarthome.service.service.param.QuerySIMAccessCodeParam;
import com.smarthome.service.service.param.QueryTermConfigurationParam;
import com.smarthome.service.service.param.QueryTermHistoryDataParam;
import com.smarthome.service.service.param.QueryTermLogParam;
import com.smarthome.service.service.param.QueryTermParamParam;
import com.smarthome.service.service.param.RebootTermParam;
import com.smarthome.service.service.param.ResetTermParam;
import com.smarthome.service.service.param.SearchPromotionParam;
import com.smarthome.service.service.param.SearchSquareParam;
import com.smarthome.service.service.param.SetTermHomeModelParam;
import com.smarthome.service.service.param.SetTermVehicleModelParam;
import com.smarthome.service.service.param.UpgradeTermParam;
import com.smarthome.service.service.param.WakeTermParam;
import com.smarthome.service.service.result.FlowResult;
import com.smarthome.service.service.result.GetPositionResult;
import com.smarthome.service.service.result.GetTermVersionResult;
import com.smarthome.service.service.result.MatchRCResult;
import com.smarthome.service.service.result.ModifyCameraMoveResult;
import com.smarthome.service.service.result.ModifyTermConfigurationResult;
import com.smarthome.service.service.result.ModifyVideoQualityResult;
import com.smarthome.service.service.result.ModifyWaterMarkResult;
import com.smarthome.service.service.result.OpinionResult;
import com.smarthome.service.service.result.Query808DevNumResult;
import com.smarthome.service.service.result.QuerySIMAccessCodeResult;
import com.smarthome.service.service.result.QueryTermConfigurationResult;
import com.smarthome.service.service.result.QueryTermHistoryDataResult;
import com.smarthome.service.service.result.QueryTermLogResult;
import com.smarthome.service.service.result.QueryTermParamResult;
import com.smarthome.service.service.result.RebootTermResult;
import com.smarthome.service.service.result.ResetTermResult;
import com.smarthome.service.service.result.SetTermHomeModelResult;
import com.smarthome.service.service.result.SetTermVehicleModelResult;
import com.smarthome.service.service.result.UpgradeTermResult;
import com.smarthome.service.service.result.WakeTermResult;

/**
 * Public methods that build a parameter object, wrap it in an action, and run that
 * action either synchronously or asynchronously.
 */
public class Service
{

    /**
     * 异步修改震动灵敏度
     * 
     * @param sensitivity 灵敏度
     * @param processor 处理器
     */
    public void modifyVibrationSensitivity(int sensitivity,
            ServiceResultProcessor processor)
    {
        ModifyVibrationSensParam param = new ModifyVibrationSensParam();
        param.setSensitivity(sensitivity);

        ModifyVibrationSensAction action = new ModifyVibrationSensAction();
        action.setServiceParam(param);

        // The result reaches processor through doAsyncAction instead of being returned.
        doAsyncAction(action, processor);
    }

    /**
     * 同步修改视频质量
     * 
     * @param videoQuality 视频质量
     * @return 修改结果
     */
    public ModifyVideoQualityResult modifyVideoQuality(byte videoQuality)
    {
        // 参数
        ModifyVideoQualityParam param = new ModifyVideoQualityParam();
        param.setVideoQuality(videoQuality);

        // 行为
        ModifyVideoQualityAction action = new ModifyVideoQualityAction();
        action.setServiceParam(param);

        // Runs on the calling thread; the cast throws ClassCastException if the action yields any
        // other result type, and every synchronous method here relies on the same match.
        return (ModifyVideoQualityResult) action.doAction();
    }

    /**
     * 异步修改视频质量
     * 
     * @param videoQuality 视频质量
     * @param processor 处理器
     */
    public void modifyVideoQuality(byte videoQuality,
            ServiceResultProcessor processor)
    {
        // 参数
        ModifyVideoQualityParam param = new ModifyVideoQualityParam();
        param.setVideoQuality(videoQuality);

        // 行为
        ModifyVideoQualityAction action = new ModifyVideoQualityAction();
        action.setServiceParam(param);

        doAsyncAction(action, processor);
    }

    /**
     * 同步获取终端版本
     * 
     * @param param 获取终端版本参数
     * @return 获取终端版本结果
     */
    public GetTermVersionResult getTermVersion(GetTermVersionParam param)
    {
        GetTermVersionAction action = new GetTermVersionAction();
        action.setServiceParam(param);

        return (GetTermVersionResult) action.doAction();
    }

    /**
     * 异步获取位置
     * 
     * @param processor 处理器
     */
    public void getPosition(ServiceResultProcessor processor)
    {
        // This action gets no parameter object, unlike most actions in this class.
        GetPositionAction action = new GetPositionAction();
        doAsyncAction(action, processor);
    }

    /**
     * 同步获取位置
     * 
     * @return 获取位置结果
     */
    public GetPositionResult getPosition()
    {
        GetPositionAction action = new GetPositionAction();
        return (GetPositionResult) action.doAction();
    }

    /**
     * 异步唤醒终端
     * 
     * @param param 唤醒终端参数
     * @param processor 处理器
     */
    public void wakeTerm(WakeTermParam param, ServiceResultProcessor processor)
    {
        // 行为
        WakeTermAction action = new WakeTermAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }

    /**
     * 同步唤醒终端
     * 
     * @param param 唤醒终端参数
     * @return 唤醒终端结果
     */
    public WakeTermResult wakeTerm(WakeTermParam param)
    {
        WakeTermAction action = new WakeTermAction();
        action.setServiceParam(param);
        return (WakeTermResult) action.doAction();
    }

    /**
     * Submits an opinion asynchronously; the result goes to processor.
     */
    public void submitOpinion(OpinionParam param, ServiceResultProcessor processor)
    {
        // 行为
        OpinionAction action = new OpinionAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous form of submitOpinion; blocks until the action returns its OpinionResult.
     */
    public OpinionResult submitOpinion(OpinionParam param)
    {
        // 行为
        OpinionAction action = new OpinionAction();
        action.setServiceParam(param);
        return (OpinionResult) action.doAction();
    }
    
    /**
     * Queries flow asynchronously with the caller's FlowParam.
     */
    public void getFlow(FlowParam param, ServiceResultProcessor processor)
    {
        // 行为
        FlowAction action = new FlowAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous form of getFlow.
     */
    public FlowResult getFlow(FlowParam param)
    {
        // 行为
        FlowAction action = new FlowAction();
        action.setServiceParam(param);
        return (FlowResult) action.doAction();
    }
    
    /**
     * Synchronous matchRC; the action takes no parameter object.
     */
    public MatchRCResult matchRC()
    {
        // 行为
        MatchRCAction action = new MatchRCAction();
        return (MatchRCResult) action.doAction();
    }
    
    /**
     * Asynchronous matchRC; the result goes to processor.
     */
    public void matchRC(ServiceResultProcessor processor)
    {
        // 行为
        MatchRCAction action = new MatchRCAction();
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous query808DevNum for the given devName.
     */
    public Query808DevNumResult query808DevNum(String devName)
    {
    	// 参数
    	Query808DevNumParam param = new Query808DevNumParam();
        param.setDevName(devName);
        
        Query808DevNumAction action = new Query808DevNumAction();
        action.setServiceParam(param);
        return (Query808DevNumResult) action.doAction();
    }
    
    /**
     * Asynchronous query808DevNum; devName is copied into a new param.
     */
    public void query808DevNum(String devName, ServiceResultProcessor processor)
    {
    	// 参数
    	Query808DevNumParam param = new Query808DevNumParam();
        param.setDevName(devName);
        
        Query808DevNumAction action = new Query808DevNumAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous querySIMAccessCode for the given devName.
     */
    public QuerySIMAccessCodeResult querySIMAccessCode(String devName)
    {
    	// 参数
    	QuerySIMAccessCodeParam param = new QuerySIMAccessCodeParam();
        param.setDevName(devName);
        
        QuerySIMAccessCodeAction action = new QuerySIMAccessCodeAction();
        action.setServiceParam(param);
        return (QuerySIMAccessCodeResult) action.doAction();
    }
    
    /**
     * Asynchronous querySIMAccessCode; the result goes to processor.
     */
    public void querySIMAccessCode(String devName, ServiceResultProcessor processor)
    {
    	// 参数
    	QuerySIMAccessCodeParam param = new QuerySIMAccessCodeParam();
        param.setDevName(devName);
        
        QuerySIMAccessCodeAction action = new QuerySIMAccessCodeAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous rebootTerm with an empty param.
     */
    public RebootTermResult rebootTerm()
    {
        // The param carries no fields but is still attached to the action.
        RebootTermParam param = new RebootTermParam();
        // 行为
        RebootTermAction action = new RebootTermAction();
        action.setServiceParam(param);
        return (RebootTermResult)action.doAction();
    }
    
    /**
     * Asynchronous rebootTerm with an empty param.
     */
    public void rebootTerm(ServiceResultProcessor processor)
    {
        RebootTermParam param = new RebootTermParam();
        // 行为
        RebootTermAction action = new RebootTermAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous resetTerm with an empty param.
     */
    public ResetTermResult resetTerm()
    {
        ResetTermParam param = new ResetTermParam();
        // 行为
        ResetTermAction action = new ResetTermAction();
        action.setServiceParam(param);
        return (ResetTermResult)action.doAction();
    }
    
    /**
     * Asynchronous resetTerm with an empty param.
     */
    public void resetTerm(ServiceResultProcessor processor)
    {
        ResetTermParam param = new ResetTermParam();
        // 行为
        ResetTermAction action = new ResetTermAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Asynchronous modifyWaterMark; sync is stored unchanged in the param.
     */
    public void modifyWaterMark(boolean sync, ServiceResultProcessor processor)
    {
        // 参数
        ModifyWaterMarkParam param = new ModifyWaterMarkParam();
        param.setSync(sync);
        
        // 行为
        ModifyWaterMarkAction action = new ModifyWaterMarkAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous modifyWaterMark.
     */
    public ModifyWaterMarkResult modifyWaterMark(boolean sync)
    {
    	// 参数
        ModifyWaterMarkParam param = new ModifyWaterMarkParam();
        param.setSync(sync);
        
        // 行为
        ModifyWaterMarkAction action = new ModifyWaterMarkAction();
        action.setServiceParam(param);
        
        return (ModifyWaterMarkResult) action.doAction();
    }
    
    /**
     * Asynchronous modifyCameraMove taking a long degree.
     */
    public void modifyCameraMove(long degree, ServiceResultProcessor processor)
    {
        // 参数
        ModifyCameraMoveParam param = new ModifyCameraMoveParam();
        param.setDegree(degree);
        
        // 行为
        ModifyCameraMoveAction action = new ModifyCameraMoveAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous modifyCameraMove taking a byte degree.
     */
    public ModifyCameraMoveResult modifyCameraMove(byte degree)
    {
    	// 参数
        ModifyCameraMoveParam param = new ModifyCameraMoveParam();
        // A byte degree limits the synchronous form to -128 through 127, while the asynchronous
        // form accepts any long.
        param.setDegree(degree);
        
        // 行为
        ModifyCameraMoveAction action = new ModifyCameraMoveAction();
        action.setServiceParam(param);
        
        return (ModifyCameraMoveResult) action.doAction();
    }
    
    /**
     * Asynchronous modifyNightVision with the caller's param.
     */
    public void modifyNightVision(ModifyNightVisionParam param, ServiceResultProcessor processor)
    {
        // 行为
        ModifyNightVisionAction action = new ModifyNightVisionAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public ModifyWaterMarkResult modifyNightVision(ModifyNightVisionParam param)
    {
    	// 行为
        ModifyNightVisionAction action = new ModifyNightVisionAction();
        action.setServiceParam(param);
        
        return (ModifyWaterMarkResult) action.doAction();
    }
    
    /**
     * Asynchronous equipNightVision.
     */
    public void equipNightVision(boolean isEquip, ServiceResultProcessor processor)
    {
        // 参数
        EquipNightVisionParam param = new EquipNightVisionParam();
        // The equip flag travels in the param's sync field.
        param.setSync(isEquip);
        
        // 行为
        EquipNightVisionAction action = new EquipNightVisionAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    public ModifyWaterMarkResult equipNightVision(boolean isEquip)
    {
        // 参数
        EquipNightVisionParam param = new EquipNightVisionParam();
        param.setSync(isEquip);
        
        // 行为
        EquipNightVisionAction action = new EquipNightVisionAction();
        action.setServiceParam(param);
        
        return (ModifyWaterMarkResult)action.doAction();
    }
    
    /**
     * Asynchronous setTermHomeModel with the given Wi-Fi name and password.
     */
    public void setTermHomeModel(String wifiName, String wifiPassword, ServiceResultProcessor processor)
    {
        // 参数
        SetTermHomeModelParam param = new SetTermHomeModelParam();
        param.setWifiName(wifiName);
        // Name and password are stored as given, with no check for null or empty.
        param.setWifiPassword(wifiPassword);
        
        // 行为
        SetTermHomeModelAction action = new SetTermHomeModelAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous setTermHomeModel.
     */
    public SetTermHomeModelResult setTermHomeModel(String wifiName, String wifiPassword)
    {
        // 参数
        SetTermHomeModelParam param = new SetTermHomeModelParam();
        param.setWifiName(wifiName);
        param.setWifiPassword(wifiPassword);
        
        // 行为
        SetTermHomeModelAction action = new SetTermHomeModelAction();
        action.setServiceParam(param);
        
        return (SetTermHomeModelResult)action.doAction();
    }
    
    /**
     * Asynchronous setTermVehicleModel; takes no arguments besides processor.
     */
    public void setTermVehicleModel(ServiceResultProcessor processor)
    {
        // 参数
        SetTermVehicleModelParam param = new SetTermVehicleModelParam();
        
        // 行为
        SetTermVehicleModelAction action = new SetTermVehicleModelAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous setTermVehicleModel.
     */
    public SetTermVehicleModelResult setTermVehicleModel()
    {
        // 参数
        SetTermVehicleModelParam param = new SetTermVehicleModelParam();
        
        // 行为
        SetTermVehicleModelAction action = new SetTermVehicleModelAction();
        action.setServiceParam(param);
        
        return (SetTermVehicleModelResult)action.doAction();
    }
    
    /**
     * Asynchronous upgradeTerm for the given terminal.
     */
    public void upgradeTerm(TermInfo termInfo, ServiceResultProcessor processor)
    {
        // 参数
        UpgradeTermParam param = new UpgradeTermParam();
        // termInfo must be non-null; its user name is sent as the SN.
        param.setSn(termInfo.getUserName());
        
        // 行为
        UpgradeTermAction action = new UpgradeTermAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous upgradeTerm for the given terminal.
     */
    public UpgradeTermResult upgradeTerm(TermInfo termInfo)
    {
        // 参数
        UpgradeTermParam param = new UpgradeTermParam();
        param.setSn(termInfo.getUserName());
        
        // 行为
        UpgradeTermAction action = new UpgradeTermAction();
        action.setServiceParam(param);
        
        return (UpgradeTermResult)action.doAction();
    }
    
    /**
     * Asynchronous queryTermParameter for the given terminal.
     */
    public void queryTermParameter(TermInfo termInfo, ServiceResultProcessor processor)
    {
        // 参数
        QueryTermParamParam param = new QueryTermParamParam();
        // The whole TermInfo is handed to the param rather than single fields.
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermParamAction action = new QueryTermParamAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous queryTermParameter for the given terminal.
     */
    public QueryTermParamResult queryTermParameter(TermInfo termInfo)
    {
        // 参数
        QueryTermParamParam param = new QueryTermParamParam();
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermParamAction action = new QueryTermParamAction();
        action.setServiceParam(param);
        
        return (QueryTermParamResult)action.doAction();
    }
    
    /**
     * Asynchronous queryTermConfiguartion for the given terminal.
     */
    public void queryTermConfiguartion(TermInfo termInfo, ServiceResultProcessor processor)
    {
        // 参数
        QueryTermConfigurationParam param = new QueryTermConfigurationParam();
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermConfigurationAction action = new QueryTermConfigurationAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous queryTermConfiguartion for the given terminal.
     */
    public QueryTermConfigurationResult queryTermConfiguartion(TermInfo termInfo)
    {
        // 参数
        QueryTermConfigurationParam param = new QueryTermConfigurationParam();
        param.setTermInfo(termInfo);
        
        // 行为
        QueryTermConfigurationAction action = new QueryTermConfigurationAction();
        action.setServiceParam(param);
        
        return (QueryTermConfigurationResult)action.doAction();
    }
    
    /**
     * Asynchronous modifyTermConfiguration; the Configuration is stored in the param as given.
     */
    public void modifyTermConfiguration(Configuration configuration, ServiceResultProcessor processor)
    {
        // 参数
        ModifyTermConfigurationParam param = new ModifyTermConfigurationParam();
        param.setConfiguration(configuration);
        
        // 行为
        ModifyTermConfigurationAction action = new ModifyTermConfigurationAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous modifyTermConfiguration.
     */
    public ModifyTermConfigurationResult modifyTermConfiguration(Configuration configuration)
    {
        // 参数
        ModifyTermConfigurationParam param = new ModifyTermConfigurationParam();
        param.setConfiguration(configuration);
        
        // 行为
        ModifyTermConfigurationAction action = new ModifyTermConfigurationAction();
        action.setServiceParam(param);
        
        return (ModifyTermConfigurationResult)action.doAction();
    }
    
    /**
     * Asynchronous QueryTermLog; needs user data and a non-null termInfo.
     */
    public void QueryTermLog(long starttime, TermInfo termInfo, ServiceResultProcessor processor)
    {
    	// The asynchronous form always sends an end time of 0, whatever starttime is.
    	long endTime = 0;

        // 参数
        QueryTermLogParam param = new QueryTermLogParam();
        // getUserData() is dereferenced without a check, so user data must be present before this
        // is called; otherwise a NullPointerException is thrown before any action runs.
        param.setUserID(this.getUserData().getUserName());
        // termInfo must be non-null; its user name is what is sent as the SN.
        param.setSN(termInfo.getUserName());
        param.setStartTime(starttime);
        param.setEndTime(endTime);
        
        // 行为
        QueryTermLogAction action = new QueryTermLogAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous QueryTermLog; needs user data and a non-null termInfo.
     */
    public QueryTermLogResult QueryTermLog(long starttime, TermInfo termInfo)
    {
    	// The end time equals the start time, so the request names a single instant.
    	long endTime = starttime;

        // 参数
        QueryTermLogParam param = new QueryTermLogParam();
        param.setUserID(this.getUserData().getUserName());
        param.setSN(termInfo.getUserName());
        param.setStartTime(starttime);
        param.setEndTime(endTime);
        
        // 行为
        QueryTermLogAction action = new QueryTermLogAction();
        action.setServiceParam(param);
        
        return (QueryTermLogResult)action.doAction();
    }
    
    /**
     * Asynchronous QueryTermHistoryData; starttime is in seconds, and 0 means now.
     */
    public void QueryTermHistoryData(long starttime, TermInfo termInfo, ServiceResultProcessor processor)
    {
    	// endTime is copied from the caller's starttime before the zero check, so a starttime of 0
    	// sends a start of the current second and an end of 0.
    	long endTime = starttime;
    	QueryTermHistoryDataParam param = new QueryTermHistoryDataParam();
        param.setUserID(this.getUserData().getUserName());
        param.setSN(termInfo.getUserName());
        
        // A starttime of 0 is replaced by the current time in whole seconds; integer division
        // drops the milliseconds, so 1,234,567 ms becomes 1,234 s.
        if (0 != starttime)
        	param.setStartTime(starttime);
        else
            param.setStartTime(System.currentTimeMillis()/1000);
        
        param.setEndTime(endTime);
        
        // 行为
        QueryTermHistoryDataAction action = new QueryTermHistoryDataAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Synchronous QueryTermHistoryData with explicit int start and end times.
     */
    public QueryTermHistoryDataResult QueryTermHistoryData(TermInfo termInfo, int startTime, int endTime)
    {
        // 参数
    	QueryTermHistoryDataParam param = new QueryTermHistoryDataParam();
        // Unlike the asynchronous form, a start time of 0 is passed through as 0 rather than
        // replaced by the current time.
        param.setSN(termInfo.getUserName());
        param.setStartTime(startTime);
        param.setEndTime(endTime);
        
        // 行为
        QueryTermHistoryDataAction action = new QueryTermHistoryDataAction();
        action.setServiceParam(param);
        return (QueryTermHistoryDataResult)action.doAction();
    }
    
    /**
     * Asynchronous QueryRealTimeWeather; starttime is in seconds, and 0 means now.
     */
    public void QueryRealTimeWeather(long starttime, TermInfo termInfo, ServiceResultProcessor processor)
    {
    	// endTime keeps the caller's starttime, so a starttime of 0 sends the current second as
    	// start and 0 as end.
    	long endTime = starttime;
    	QueryRealTimeWeatherParam param = new QueryRealTimeWeatherParam();
        param.setUserID(this.getUserData().getUserName());
        param.setSN(termInfo.getUserName());
        
        // As in QueryTermHistoryData, 0 means now, in whole seconds.
        if (0 != starttime)
        	param.setStartTime(starttime);
        else
            param.setStartTime(System.currentTimeMillis()/1000);
        
        param.setEndTime(endTime);
        
        // 行为
        QueryRealTimeWeatherAction action = new QueryRealTimeWeatherAction();
        action.setServiceParam(param);
        doAsyncAction(action, processor);
    }
    
    /**
     * Asynchronous deleteTermLogs; start and end are both the current second.
     */
    public void deleteTermLogs(TermInfo termInfo, ServiceResultProcessor processor)
	{
    	DeleteTermLogsParam param = new DeleteTermLogsParam();
		param.setUserID(this.getUserData().getUserName());
		param.setSN(termInfo.getUserName());
		// Start and end come from two separate clock reads; if a second boundary passes between
		// them they differ by one, so 1,999 ms then 2,000 ms gives 1 and 2.
		param.setStartTime(System.currentTimeMillis()/1000);
		param.setEndTime(System.currentTimeMillis()/1000);		
        
        DeleteTermLogsAction action = new DeleteTermLogsAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
	}
    
    /**
     * Asynchronous searchSquareList using the current second for start and end.
     */
    public void searchSquareList(byte page, byte type, ServiceResultProcessor processor)
	{
    	SearchSquareParam param = new SearchSquareParam();
		param.setUserID("12345678910");
		// Two separate clock reads, so start and end can differ by one second, as in
		// deleteTermLogs.
		param.setStartTime(System.currentTimeMillis()/1000);
		param.setEndTime(System.currentTimeMillis()/1000);		
		HttpJsonRequestExt ext_data = new HttpJsonRequestExt();
		// Each request gets its own new HttpJsonRequestExt.
		param.setExt_data(ext_data);
		param.setType(type);		
        
        SearchSquareAction action = new SearchSquareAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
	}
    
    /**
     * Asynchronous searchSquareList using the caller's starttime for start and end.
     */
    public void searchSquareList(long starttime, byte type, ServiceResultProcessor processor)
	{
    	SearchSquareParam param = new SearchSquareParam();
		param.setUserID("12345678910");
		// Start and end are both the caller's starttime.
		param.setStartTime(starttime);		
		param.setEndTime(starttime);		
		HttpJsonRequestExt ext_data = new HttpJsonRequestExt();
		param.setExt_data(ext_data);
		param.setType(type);		
        
        SearchSquareAction action = new SearchSquareAction();
        action.setServiceParam(param);
        
        doAsyncAction(action, processor);
	}
    
    /**
     * Asynchronous searchPromotionList; does nothing when there is no user data or user name.
     */
    public void searchPromotionList(long starttime,byte page, ServiceResultProcessor processor)
	{
    		// With no user data or no user name the method returns before building anything, so
    		// the processor is never called back and the caller gets no result at all.
    		if(null == this.getUserData())
    			return;
    		if(null == this.getUserData().getUserName())
    			return;
   	
	    	// Past the two checks above, getUserData() and its user name are non-null, which the
	    	// user ID below relies on.
	    	SearchPromotionParam param = new SearchPromotionParam();
			param.setUserID(this.getUserData().getUserName());
			param.setStartTime(starttime);		
			param.setEndTime(starttime);		
			HttpJsonRequestExt ext_data = new HttpJsonRequestExt();
			param.setExt_data(ext_data);	
			param.setPage(page);		    
	        
	        SearchPromotionAction action = new SearchPromotionAction();
	        action.setServiceParam(param);
	        
	        doAsyncAction(action, processor);
	}

}
