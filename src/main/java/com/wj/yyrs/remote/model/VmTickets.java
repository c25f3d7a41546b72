/*
 * Exchange list: the user's rate, the tickets on offer and an exchange flag.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

/**
 * 兑换列表
 */

public class VmTickets extends BaseVm {
    public long userRate;
    public List<VmTicket> ticketList;
    public boolean isExchange;

    /**
     * One ticket with its rate cost, ticket count and fruit amount.
     */
    public static class VmTicket extends BaseVm {
        public String ticketId;
        public int rateNum;
        public int ticketNum;

        public int goldNum;

    }
}
