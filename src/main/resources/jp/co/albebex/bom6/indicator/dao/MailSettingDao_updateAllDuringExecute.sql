UPDATE mail_setting SET during_execute = /*duringExecute*/false
