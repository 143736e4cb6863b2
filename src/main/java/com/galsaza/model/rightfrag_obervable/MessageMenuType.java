/*
 * Names each change the device list and the pages beside it are told of, and pairs it with the
 * action text a receiver compares. The text is fixed per constant and readable through the public
 * action field.
 */
package com.galsaza.model.rightfrag_obervable;

/**
 * The kinds of change the device list and the pages beside it are told of; each carries the
 * action text the receivers compare.
 */
public enum MessageMenuType {
    Action_Device_Added("Action_Device_Added"),
    Action_Device_Added_Info("Action_Device_Added_Info"),
    Action_Device_Removed("Action_Device_Removed"),
    Action_Slave_Added("Action_Slave_Added"),
    Action_Slave_Removed("Action_Slave_Removed"),
    Action_Error_Device_Added("Action_Error_Device_Added"),
    Action_Error_Device_Removed("Action_Error_Device_Removed"),
    Action_Device__Update_Status("Action_Device__Update_Status"),
    Action_Update_DragUI_All("Action_Update_DragUI_All"),
    Action_Update_DragUI_Volume("Action_Update_DragUI_Volume"),
    Action_Update_DragUI_Group_Volume("Action_Update_DragUI_Group_Volume"),
    Action_Update_DragUI_Version("Action_Update_DragUI_Version"),
    Action_Update_DragUI_Battery("Action_Update_DragUI_Battery"),
    Action_Update_DragUI_AlbumInfo("Action_Update_DragUI_AlbumInfo"),
    Action_Update_DragUI_Channel("Action_Update_DragUI_Channel"),
    Action_LightInfo_Updata("Action_LightInfo_Updata"),
    Action_RoutineInof_Update("Action_RoutineInof_Update"),
    Action_Change_Light("Action_Change_Light"),
    /**
     * This action text differs from the constant's name, as do those of Hide_Group_Devices_Status,
     * Sleep_Timer_Update and Update_Power_State. Comparing against name() would therefore not
     * match a receiver that checks action.
     */
    Update_Firmware("Update Firmware"),
    Update_Firmware_Fabriq("Update_Firmware_Fabriq"),
    Hide_Group_Devices_Status("hide_group_devices_status"),
    Sleep_Timer_Update("sleep timer update"),
    Update_Power_State("update_power_state");

    public final String action;

    MessageMenuType(String action) {
        this.action = action;
    }
}
