/*
 * Signs outgoing protocol objects and verifies incoming ones. With encryptType "1", the data field
 * is 3DES-encrypted with a key derived from version, service type and timestamp. The digest is
 * taken over the encrypted text plus an MD5 of the token, so verification happens before
 * decryption.
 */
package com.quametix.cashier.login.httpserver;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.utils.Des3Util;
import com.quametix.cashier.utils.JsonUtil;
import com.quametix.cashier.utils.MD5Util;
import com.quametix.cashier.utils.StringUtils;

import java.util.Map;

public class OpenApiTranscoderImpl implements OpenApiTranscoder {
	public static final String TAG = OpenApiTranscoderImpl.class.getSimpleName();

	@Override
	public Map<String, String> signData(OpenBaseProtocol protocol) throws Exception {
		// Every bean field becomes a map entry, and "data" and "abstracts" are then overwritten.
		Map<String, String> dataMap = JsonUtil.convertBeanToMap(protocol);

	    String des3Data = protocol.getData();

	    if (protocol.getEncryptType() != null && protocol.getEncryptType().equals("1")) {

	        String desKey = createKey(protocol);

	        des3Data = Des3Util.encrypt(protocol.getData(), desKey);
	    }
	    SFPayLog.d(TAG, "加密后data: "+des3Data);

	    dataMap.put("data", des3Data);

	    String signinfo = MD5Util.md5Hex(des3Data+MD5Util.md5Hex(protocol.returnToken()));

	    dataMap.put("abstracts", signinfo);

	    return dataMap;
	}

	@Override
	public boolean unSignData(OpenBaseProtocol protocol, String token) throws Exception {

	    // Recomputes the digest the same way signData builds it, then compares it with the
	    // received abstracts.
	    String key = MD5Util.md5Hex(protocol.getData() + MD5Util.md5Hex(token));

	    if (!(StringUtils.isEmpty(key) || StringUtils.isEmpty(protocol.getAbstracts())) && protocol.getAbstracts().equals(key)) {
	        String oriData = protocol.getData();
	        if (protocol.getEncryptType() != null && protocol.getEncryptType().equals("1")) {

	            String desKey = createKey(protocol);

	            oriData = Des3Util.decrypt(protocol.getData(), desKey);
	        }

	        // Only verified data reaches oriDataHandler; on a mismatch the protocol is left
	        // untouched and false is returned.
	        protocol.oriDataHandler(oriData);
	        return true;
	    }else{
	        return false;
	    }
	}

	private String createKey(OpenBaseProtocol protocol){
		// For example, "V1.0.0", the service type and the timestamp are joined into s, then hashed
		// as md5Hex(md5Hex(s) + s). Sender and receiver get the same key only when all three
		// fields agree.
		String key = protocol.getVersion() + protocol.getServiceType() + protocol.getTimestamp();
		key = MD5Util.md5Hex(MD5Util.md5Hex(key)+key);
		return key;
	}
}
