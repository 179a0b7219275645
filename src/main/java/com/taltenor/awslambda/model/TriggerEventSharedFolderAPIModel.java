/*
 * Stores every field as a string, converting the three numeric ids in the constructor.
 */
package com.taltenor.awslambda.model;

public class TriggerEventSharedFolderAPIModel {

    private String token;
    private String user_id;
    private String folder_id;
    private String type;
    private String key;
    private String member_ids;

    /**
     * The token comes last among the parameters; String.valueOf turns 7 into "7" and a null
     * Integer into "null" rather than throwing.
     */
    public TriggerEventSharedFolderAPIModel(Integer user_id, Integer folder_id, Integer type, String key, String member_ids,
                                            String token) {
        this.token = token;
        this.user_id = String.valueOf(user_id);
        this.folder_id = String.valueOf(folder_id);
        this.type = String.valueOf(type);
        this.key = key;
        this.member_ids = member_ids;
    }
}
