// UnSealInterface.aidl
package com.landavo.vpn;

// Binder interface of UnSealService.
interface UnSealInterface {
    void unseal(String ip, String remote_addr, String sid, String token, int remote_port, int block_size);
}
