UPDATE polling SET during_execute = /*duringExecute*/false
