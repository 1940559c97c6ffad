/*
 * Response carrying a Client in data, returned by signOut, getClientInfo and updateClient.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.Client

class ClientResponse : BaseResponse<Client>()
